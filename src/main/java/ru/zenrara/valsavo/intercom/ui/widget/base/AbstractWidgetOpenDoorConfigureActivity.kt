/*
 * Lets the user choose which intercom a home-screen widget controls, then saves that choice and
 * redraws the widget. onCreate sends users with no access token to the splash screen and sets a
 * cancelled result. It then builds an expandable, drag-enabled list, reads the widget id from the
 * launching intent and asks the presenter to load intercoms. The WidgetConfigureView callbacks
 * show or hide the loading, error and placeholder views and refill the list. Tapping an item saves
 * the preference with the subclass's lock drawable, updates the widget and returns RESULT_OK with
 * the widget id.
 */
package ru.zenrara.valsavo.intercom.ui.widget.base

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.drawable.NinePatchDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityIntercomListWidgetBinding
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModelsSection
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomsExpandableDataProvider
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.SplashActivity
import ru.zenrara.valsavo.intercom.ui.widget.IntercomListWidgetAdapter
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.IPresenter
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage

/**
 * lockDrawableRes is saved into every preference this screen writes, so each subclass gives its
 * widgets its own lock image.
 */
abstract class AbstractWidgetOpenDoorConfigureActivity(@DrawableRes private val lockDrawableRes: Int) : BaseActivity(), WidgetConfigureView {

    private val intercomWidgetPreferencesInteractor: IntercomWidgetPreferencesInteractor by Di.inject()

    /**
     * CreateMethod.BIND binds to the view already set as content, so binding can only be read
     * after setContentView.
     */
    private val binding: ActivityIntercomListWidgetBinding by viewBinding(CreateMethod.BIND)

    /**
     * Shared with the adapter: updateList replaces its sections, and the adapter reads them when
     * it binds rows.
     */
    private val dataProvider = IntercomsExpandableDataProvider()
    private lateinit var recyclerViewExpandableItemManager: RecyclerViewExpandableItemManager

    private lateinit var adapter: IntercomListWidgetAdapter
    private lateinit var wrappedAdapter: RecyclerView.Adapter<*>
    private lateinit var recyclerViewDragDropManager: RecyclerViewDragDropManager
    private lateinit var presenter: WidgetIntercomListPresenter
    override fun getPresenter(): WidgetIntercomListPresenter {
        return presenter
    }

    /**
     * Stays 0 until onCreate reads the intent extra; the item click handler saves and returns
     * whatever value it holds then.
     */
    private var mAppWidgetId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not logged in: restart the app from the splash screen
        if (UserRepository.accessToken.isEmpty()) {
            startActivity(
                Intent(this, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .apply { setPackage(packageName) }
            )
            finish()
            return
        }
        setContentView(R.layout.activity_intercom_list_widget)
        // Set before any early finish, so leaving via back or an invalid id reports a cancelled
        // configuration to the widget host.
        setResult(RESULT_CANCELED)

        // Must follow setContentView because it attaches to the bound recycler view, and must come
        // before any updateList call, which uses adapter.
        initAdapter(savedInstanceState)

        // No extras or no such key both give INVALID_APPWIDGET_ID.
        mAppWidgetId = intent.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        // Retry button: asks the presenter to load again after an error.
        binding.tryAgain.setOnClickListener {
            presenter.updateIntercoms()
        }


        // No widget to configure: finishing here keeps the cancelled result set above.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        presenter.updateIntercoms()
    }

    override fun showLoading(show: Boolean) {
        if (show) {
            binding.ballview.visibility = View.VISIBLE
        } else {
            binding.ballview.visibility = View.GONE
        }
    }

    override fun showError(show: Boolean) {
        if (show) {
            binding.error.visibility = View.VISIBLE
        } else {
            binding.error.visibility = View.GONE
        }
    }

    override fun showPlaceholder(show: Boolean) {
        if (show) {
            binding.placeholder.visibility = View.VISIBLE
        } else {
            binding.placeholder.visibility = View.GONE
        }
    }

    /**
     * setData replaces all sections, so the inner adapter and the outer wrapped chain are both
     * told the whole data set changed.
     */
    override fun updateList(data: List<IntercomModelsSection>) {
        dataProvider.setData(data)
        adapter.notifyDataSetChanged()
        wrappedAdapter.notifyDataSetChanged()
    }

    var index = -1
    var top = -1


    override fun getContext(): AbstractWidgetOpenDoorConfigureActivity {
        return this
    }

    override fun attachPresenter() {
        // viewId!! throws if viewId is null. The stored presenter is reused only when it is a
        // WidgetIntercomListPresenter; null or any other type gives a new one.
        val loadedPresenter: IPresenter<*>? = PresentersStorage.getPresenter(viewId!!)
        presenter = if (loadedPresenter is WidgetIntercomListPresenter) {
            loadedPresenter
        } else {
            WidgetIntercomListPresenter()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps which groups are expanded; initAdapter passes it back into the manager on
        // recreation.
        outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, recyclerViewExpandableItemManager.savedState)
    }

    override fun onResume() {
        super.onResume()
        // The presenter holds this view from onResume until onStop.
        presenter.bind(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.unbind()
    }

    private fun initAdapter(savedInstanceState: Bundle?) {
        // Null on first launch, so the manager starts with default state.
        val savedState = savedInstanceState?.getParcelable<Parcelable>(SAVED_STATE_EXPANDABLE_ITEM_MANAGER)
        recyclerViewExpandableItemManager = RecyclerViewExpandableItemManager(savedState)

        recyclerViewDragDropManager = RecyclerViewDragDropManager().apply {
            setDraggingItemShadowDrawable(
                ContextCompat.getDrawable(this@AbstractWidgetOpenDoorConfigureActivity, R.drawable.material_shadow) as NinePatchDrawable?
            )
            // Dragging starts only on long press, not on touch or move.
            setInitiateOnLongPress(true)
            setInitiateOnTouch(false)
            setInitiateOnMove(false)
        }

        // Selecting an intercom stores it for this widget, refreshes the widget and closes the configuration
        adapter = IntercomListWidgetAdapter(
            {
                intercomWidgetPreferencesInteractor.saveIntercomWidgetPref(
                    mAppWidgetId, it.provider, it.name, it.intercomId.toString(), it.mode, lockDrawableRes
                )
                // Read back after saving so the widget is drawn from the stored preference; if it
                // comes back null, nothing is returned and the activity stays open with the
                // cancelled result.
                val widgetPref = intercomWidgetPreferencesInteractor.loadIntercomWidgetPref(mAppWidgetId)
                if (widgetPref != null) {
                    val appWidgetManager = AppWidgetManager.getInstance(this)
                    AbstractWidgetOpenDoor.updateAppWidget(this@AbstractWidgetOpenDoorConfigureActivity, appWidgetManager, widgetPref)
                    val resultValue = Intent().apply {
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId)
                    }
                    setResult(RESULT_OK, resultValue)
                    finish()
                }
            }, dataProvider
        )

        // The expandable wrapper goes innermost and the drag wrapper outermost; the outermost
        // adapter is what the recycler view gets.
        wrappedAdapter = recyclerViewExpandableItemManager.createWrappedAdapter(adapter)
        wrappedAdapter = recyclerViewDragDropManager.createWrappedAdapter(wrappedAdapter)

        val animator = SwipeDismissItemAnimator()
        // Change animations are off, so data updates redraw rows without cross-fade.
        animator.supportsChangeAnimations = false

        binding.intercomRecyclerViewWidget.apply {
            layoutManager = LinearLayoutManager(this@AbstractWidgetOpenDoorConfigureActivity)
            adapter = wrappedAdapter
            itemAnimator = animator
            setHasFixedSize(false)
        }

        // Both managers attach only after the recycler view has its adapter and layout manager.
        recyclerViewDragDropManager.attachRecyclerView(binding.intercomRecyclerViewWidget)
        recyclerViewExpandableItemManager.attachRecyclerView(binding.intercomRecyclerViewWidget)
    }

    companion object {
        /**
         * Bundle key for the expandable manager's saved state.
         */
        private const val SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager"
    }
}
