package ru.zenrara.valsavo.intercom.module.user_migration

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ItemGoToValsavoAppBinding
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.ui.fragment.fullscreen.FullscreenScreenshotFragment
import ru.zenrara.valsavo.intercom.utils.EmptyActivityLifecycleCallback

/**
 * Коллбэк, который показывает на главном экране плашку о переходе в приложение Valsavo
 * (item_go_to_valsavo_app). The banner takes its own room above the bottom navigation (the tabs
 * end above it, activity_main.xml); a tap on it hides it until the main screen is created again,
 * and it is hidden while the full-screen snapshot viewer is open.
 */
class GoToValsavoAppLifecicleCallback : EmptyActivityLifecycleCallback() {

    // onActivityCreated runs inside super.onCreate, before the activity sets its own layout,
    // which would drop a view added then; onActivityStarted comes after it.
    override fun onActivityStarted(activity: Activity) {
        if (activity !is MainActivity) return
        val root = activity.findViewById<ConstraintLayout>(R.id.main_root) ?: return
        // Added once per screen; a hidden banner stays hidden.
        if (root.findViewById<View>(R.id.go_to_home_app_container) != null) return

        // Inflated against the root, so it keeps its item layout's place above the bottom navigation.
        val banner = ItemGoToValsavoAppBinding.inflate(activity.layoutInflater, root, false).root
        var tapped = false
        banner.setOnClickListener { tapped = true; it.visibility = View.GONE }
        root.addView(banner)

        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (f is FullscreenScreenshotFragment) banner.visibility = View.GONE
            }

            override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is FullscreenScreenshotFragment && !tapped) banner.visibility = View.VISIBLE
            }
        }, false)
    }
}
