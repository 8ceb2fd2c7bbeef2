/*
 * Manages the main screen's five tab fragments in the activity's content container. On
 * construction it gets each fragment from its getInstance, then adds all five in one transaction,
 * with only the intercom list left visible. After that, tabSelected records the chosen tab and
 * either sends a local reselect broadcast or clears the back stack and shows that tab's fragment
 * while hiding the other four. mainView.getContext() must be the hosting MainActivity, since both
 * init and setFragment cast it.
 */
package ru.zenrara.valsavo.intercom.ui.activity.main

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.ui.fragment.cameras.CamerasFragment
import ru.zenrara.valsavo.intercom.ui.fragment.history.HistoryFragment
import ru.zenrara.valsavo.intercom.ui.fragment.intercoms.IntercomsFragment
import ru.zenrara.valsavo.intercom.ui.fragment.meters.MetersFragment
import ru.zenrara.valsavo.intercom.ui.fragment.settings.SettingsFragment

class MainContentController(
    tabToOpen: Int,
    private val mainView: IMainView
) {
    companion object {
        const val TAG_INTERCOM_LIST = "tag_intercom_list"
        const val TAG_CALL_HISTORY = "tag_call_history"
        const val TAG_SETTINGS = "tag_settings"
        const val RESELECT = "reselect"

        const val TAB_INTERCOM_LIST = 0
        const val TAB_CALL_HISTORY = 1
        const val TAB_METERS = 2
        const val TAB_CAMERAS = 3
        const val TAB_SETTINGS = 4
    }

    /**
     * Starts as tabToOpen, but init only ever shows the intercom list. A first tabSelected for
     * this same tab with wasSelected true therefore only broadcasts a reselect.
     */
    private var selectedTab: Int = tabToOpen

    private lateinit var intercomsFragment: IntercomsFragment
    private lateinit var callHistoryFragment: HistoryFragment
    private lateinit var settingsFragment: SettingsFragment
    private lateinit var metersFragment: MetersFragment
    private lateinit var camerasFragment: CamerasFragment

    /**
     * The fragments must be assigned before addFragmentsIfNeeded uses them; swapping these calls
     * would make the lateinit fields throw.
     */
    init {
        val mActivity = (mainView.getContext() as AppCompatActivity)
        val fragmentManager = mActivity.supportFragmentManager
        setFragmentsInstances()
        addFragmentsIfNeeded(fragmentManager)
    }

    private fun setFragmentsInstances() {
        val activity = mainView.getContext() as MainActivity
        intercomsFragment = IntercomsFragment.getInstance(activity as AppCompatActivity)
        callHistoryFragment = HistoryFragment.getInstance(activity as AppCompatActivity)
        settingsFragment = SettingsFragment.getInstance(activity as AppCompatActivity)
        metersFragment = MetersFragment.getInstance(activity as AppCompatActivity)
        camerasFragment = CamerasFragment.getInstance(activity as AppCompatActivity)
    }

    /**
     * The intercom list tag acts as a marker: if that fragment is already in the FragmentManager,
     * nothing is added again, which avoids stacking duplicate fragments in the container.
     */
    private fun addFragmentsIfNeeded(fragmentManager: FragmentManager) {
        val fragmentByTag = fragmentManager.findFragmentByTag(TAG_INTERCOM_LIST)

        if (fragmentByTag == null) {
            // Four fragments are hidden right after being added, and the intercom list goes in
            // last and stays visible.
            fragmentManager.beginTransaction()
                    .add(mainView.getContentView().id, callHistoryFragment, TAG_CALL_HISTORY)
                    .hide(callHistoryFragment)
                    .add(mainView.getContentView().id, settingsFragment, TAG_SETTINGS)
                    .hide(settingsFragment)
                    .add(mainView.getContentView().id, metersFragment, "MetersFragment")
                    .hide(metersFragment)
                    .add(mainView.getContentView().id, camerasFragment, "CamerasFragment")
                    .hide(camerasFragment)
                    .add(mainView.getContentView().id, intercomsFragment, TAG_INTERCOM_LIST)
                    .commit()
        }
    }

    /**
     * Returns true on both paths. Example: with selectedTab 1, tabSelected(1, true) broadcasts a
     * reselect for 1; tabSelected(3, false) stores 3 and shows the cameras fragment.
     */
    fun tabSelected(tab: Int, wasSelected: Boolean): Boolean {
        val isTheSameTab = selectedTab == tab
        selectedTab = tab

        // если повторно выбрали ту же вкладку, уведомляем фрагменты об этом
        if (wasSelected && isTheSameTab) {
            // Fragments that registered for the "local_broadcast" action can read the tab index
            // from the RESELECT extra. The application context is used because the broadcast does
            // not depend on the activity.
            val intent = Intent("local_broadcast").putExtra(RESELECT, selectedTab)
            LocalBroadcastManager.getInstance(App.mContext).sendBroadcast(intent)
            return true
        }

        setFragment(mainView.getContext())
        return true
    }

    /**
     * The cast throws if context is null or not an AppCompatActivity.
     */
    private fun setFragment(context: Context?) {
        val fm = (context as AppCompatActivity).supportFragmentManager

        // чистим бэк-стек
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        // An index matching none of the five constants changes no visibility, even though
        // selectedTab already holds it.
        when (selectedTab) {
            TAB_INTERCOM_LIST -> {
                fm.beginTransaction().hide(callHistoryFragment).hide(settingsFragment)
                        .hide(metersFragment).hide(camerasFragment).show(intercomsFragment).commit()
            }

            TAB_CALL_HISTORY -> {
                fm.beginTransaction().hide(intercomsFragment).hide(settingsFragment)
                        .hide(metersFragment).hide(camerasFragment).show(callHistoryFragment).commit()
            }

            TAB_SETTINGS -> {
                fm.beginTransaction().hide(intercomsFragment).hide(callHistoryFragment)
                        .hide(metersFragment).hide(camerasFragment).show(settingsFragment).commit()
            }

            TAB_CAMERAS -> {
                fm.beginTransaction().hide(intercomsFragment).hide(callHistoryFragment)
                        .hide(settingsFragment).hide(metersFragment).show(camerasFragment).commit()
            }

            TAB_METERS -> {
                fm.beginTransaction().hide(intercomsFragment).hide(callHistoryFragment)
                        .hide(settingsFragment).hide(camerasFragment).show(metersFragment).commit()
            }
        }
    }
}
