/*
 * Shows call-history screenshots full screen in a swipeable pager, entered with a shared-element
 * transition from the history list. open puts the chosen event's provider and id into the
 * arguments. onViewCreated wires the pager and buttons, and loadAllEvents fetches that event and
 * then every local event with a snapshot, handing them to a FullscreenContentController whose
 * callback refills the GalleryImage adapter as paginator states arrive. The enter transition stays
 * postponed until a page's image load succeeds or fails. The event field follows the page on
 * screen and drives share, gallery save and the permission callback.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.fullscreen

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.ChangeTransform
import android.transition.Fade
import android.transition.TransitionSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding

import com.github.chrisbanes.photoview.PhotoView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import kotlin.math.abs

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.FragmentFullscreenScreenshotBinding
import ru.zenrara.valsavo.intercom.module.history.CallHistoryInteractor
import ru.zenrara.valsavo.intercom.module.history.db.entity.CallHistoryEvent
import ru.zenrara.valsavo.intercom.module.preview.EventPreviewRepository
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.ui.fragment.history.HistoryItem
import ru.zenrara.valsavo.intercom.ui.utils.ChangeOutlineRadiusTransition
import ru.zenrara.valsavo.intercom.ui.utils.animateStatusBar
import ru.zenrara.valsavo.intercom.utils.getColorFromAttr
import ru.zenrara.valsavo.intercom.utils.getDp
import ru.zenrara.valsavo.intercom.utils.getFullDate
import ru.zenrara.valsavo.intercom.utils.hasExternalDirectoryPermission
import ru.zenrara.valsavo.intercom.utils.saveBitmapToStorage
import ru.zenrara.valsavo.intercom.utils.shareImage

import timber.log.Timber

class FullscreenScreenshotFragment : Fragment() {
    companion object {
        const val EVENT_ID = "event_id"
        const val EVENT_PROVIDER = "event_provider"

        /**
         * Only provider and eventId go into the arguments, so the screen reads the event again
         * itself in loadAllEvents.
         */
        fun open(event: HistoryItem) =
            FullscreenScreenshotFragment().apply {
                arguments =
                    Bundle().apply {
                        putString(EVENT_PROVIDER, event.provider)
                        putInt(EVENT_ID, event.eventId)
                    }
            }
    }

    private val historyInteractor by inject<CallHistoryInteractor>()
    private val binding by viewBinding<FragmentFullscreenScreenshotBinding>(CreateMethod.BIND)
    /**
     * Created in onViewCreated; the page listener and the dataset callback both read its data
     * list.
     */
    private lateinit var adapter: GalleryImage
    /**
     * Set once getEvent returns, then kept on the page shown; share, gallery and the permission
     * callback all use it.
     */
    lateinit var event: CallHistoryEvent // Текущий ивент
    /**
     * Same list instance handed to FullscreenContentController; filled with every local event
     * whose snapshot is neither null nor empty.
     */
    private val events = mutableListOf<CallHistoryEvent>()
    /**
     * Read lazily from the arguments written by open; requireArguments throws if the fragment was
     * built without them.
     */
    private val eventId by lazy {
        requireArguments().getInt(EVENT_ID)
    }
    private val eventProvider by lazy {
        // A missing provider becomes an empty string.
        requireArguments().getString(EVENT_PROVIDER) ?: ""
    }
    /**
     * System UI visibility saved at view creation so showUI can restore it after hideUI; stays -1
     * until then.
     */
    private var flags: Int = -1
    /**
     * Makes exit pop the back stack once even if the close button and a fling both reach it.
     */
    private var leavingView = false
    /**
     * Lets firstLoad act once per view; reset to false in onViewCreated.
     */
    private var started = false
    /**
     * Assigned only after getEvent returns an event, so every caller goes through a safe call.
     */
    internal var fullscreenContentController: FullscreenContentController? = null
    /**
     * Picasso keeps Target objects only weakly, so these fields hold the anonymous targets while
     * their loads run.
     */
    private var shareTarget: Target? = null
    private var galleryTarget: Target? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(R.layout.fragment_fullscreen_screenshot, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Read before any hideUI call, so showUI and onDestroyView put back the activity's
        // original flags.
        flags = requireActivity().window.decorView.systemUiVisibility
        started = false
        adapter = GalleryImage()
        // Keeps one page on each side of the current one laid out.
        binding.pager.offscreenPageLimit = 1
        binding.pager.adapter = adapter
        binding.pager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    pos: Int,
                    posOffset: Float,
                    posOffsetPx: Int,
                ) {
                    // pivot is the page of the event the screen was opened with, or -1 while that
                    // event is not in events.
                    val pivot = events.indexOfFirst { it.eventId == eventId && it.provider == eventProvider }
                    // Only on that page does going back morph into the list thumbnail; elsewhere
                    // the return shared-element transition is null and the fragment just fades.
                    // Example: opened on item 3 and swiped to 4, leaving shows no morph.
                    sharedElementReturnTransition =
                        if (pos == pivot) {
                            TransitionSet().apply {
                                addTransition(ChangeImageTransform())
                                addTransition(ChangeBounds())
                                addTransition(ChangeTransform())
                                // Radius grows from 0 to 16dp, the reverse of the enter set.
                                addTransition(ChangeOutlineRadiusTransition(0.getDp(), 16.getDp()))
                            }
                        } else {
                            null
                        }
                    // Runs on every scroll step; while the adapter is still empty pos has no
                    // entry, so the IndexOutOfBoundsException is only logged.
                    try {
                        val event = adapter.data[pos]
                        fullscreenContentController?.onNewElementPosition(event)
                    } catch (e: IndexOutOfBoundsException) {
                        Timber.w(e)
                    }
                }

                override fun onPageSelected(pos: Int) {
                    // no-op
                }

                override fun onPageScrollStateChanged(i: Int) {
                    // no-op
                }
            },
        )
        // Postpones the enter transition here; firstLoad later starts it.
        setupAnimations()
        // Both buttons act on the event last set by getEvent or setPrimaryItem, so it must already
        // be assigned when they are clicked.
        binding.share.setOnClickListener {
            shareImage(event)
        }
        binding.gallery.setOnClickListener { addToGallery(event) }
        binding.closeScreenshot.setOnClickListener { exit() }
        loadAllEvents()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Whichever way the screen was left, the system bars and chrome are restored and
        // MainActivity is told the fullscreen view is gone.
        showUI()
        (requireActivity() as MainActivity).leaveFullscreenView()
    }

    /**
     * Этот метод вызывается когда скриншот загрузился успешно или с ошибкой.
     * Он срабатывает только один раз.
     */
    private fun firstLoad() {
        if (!started) {
            started = true
            // Releases the transition postponed in setupAnimations.
            startPostponedEnterTransition()
            // A failing status-bar animation is swallowed, so it cannot affect the transition
            // already started.
            runCatching {
                animateStatusBar(
                    requireActivity(),
                    getColorFromAttr(requireActivity(), R.attr.fullscreenBackground),
                )
            }
        }
    }

    /**
     * Inverse of hideUI: restores the saved flags and shows the divider, header, date and both
     * buttons.
     */
    internal fun showUI() {
        requireActivity().window.decorView.systemUiVisibility = flags
        with(binding) {
            divider.visibility = View.VISIBLE
            titleLayout.visibility = View.VISIBLE
            date.visibility = View.VISIBLE
            gallery.visibility = View.VISIBLE
            share.visibility = View.VISIBLE
        }
    }

    internal fun hideUI() {
        // Immersive sticky mode hides the status and navigation bars, and an edge swipe reveals
        // them only briefly.
        requireActivity().window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        with(binding) {
            divider.visibility = View.GONE
            titleLayout.visibility = View.GONE
            date.visibility = View.GONE
            gallery.visibility = View.GONE
            share.visibility = View.GONE
        }
    }

    private fun loadAllEvents() {
        // Uses the fragment's lifecycleScope, not the view's, for the one-off loads.
        lifecycleScope.launch {
            // No event for this id and provider means there is nothing to show, so the screen
            // closes.
            historyInteractor.getEvent(eventId, eventProvider)?.let { first ->
                event = first
                events.add(event)
                binding.intercomName.text = event.name
                binding.date.text = event.endedAt.getFullDate()
                events.clear()
                // Replaces the list with every local event that has a snapshot, so only events
                // with a screenshot get pages.
                events.addAll(historyInteractor.getAllLocalEvents().filter { it.snapshot.isNullOrEmpty().not() })
                // The controller reports datasets through onNewDataset and asks for more through
                // onLoadNewPage, which forwards to the paginator.
                fullscreenContentController =
                    FullscreenContentController(
                        events,
                        object : FullscreenContentController.ContentCallback {
                            override fun onNewDataset(dataset: List<CallHistoryEvent>) {
                                // Keeps the user on the same event across a refresh: viewing index
                                // 2 when two newer events arrive in front, indexOf finds it at 4
                                // and the pager jumps there.
                                val currentPosition = binding.pager.currentItem
                                if (adapter.data.isNotEmpty()) {
                                    val currentEvent = adapter.data[currentPosition]
                                    adapter.updateDataset(dataset)
                                    val index = dataset.indexOf(currentEvent)
                                    binding.pager.setCurrentItem(index)
                                } else {
                                    adapter.updateDataset(dataset)
                                }
                            }

                            override fun onLoadNewPage() {
                                historyInteractor.paginator.loadNewPage()
                            }
                        },
                    )
                // Tells the controller which event the user starts on.
                fullscreenContentController?.onNewElementPosition(event)
            } ?: let {
                exit()
                return@launch
            }
        }
        // Bound to the view lifecycle, so collection stops with the view; states that arrive
        // before the controller exists are skipped by the safe call.
        viewLifecycleOwner.lifecycleScope.launch {
            historyInteractor.paginator.viewState.collect { state ->
                fullscreenContentController?.onNewDataset(state.data)
                // While a page is loading, the custom snackbar slides in from the bottom;
                // otherwise it is hidden at once.
                if (state.showPageProgress) {
                    TransitionManager.beginDelayedTransition(
                        binding.fullscreenLayout,
                        androidx.transition.TransitionSet()
                            .addTransition(Slide(Gravity.BOTTOM))
                            .addTarget(binding.layoutCustomSnackbar.customSnackbar),
                    )
                    binding.layoutCustomSnackbar.customSnackbar.visibility = View.VISIBLE
                } else {
                    binding.layoutCustomSnackbar.customSnackbar.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Pages are PhotoViews wrapped in Holder objects, letting the pager match live pages to events
     * after a dataset change.
     */
    inner class GalleryImage : PagerAdapter() {
        val data = mutableListOf<CallHistoryEvent>()

        /**
         * Swaps the whole list; notifyDataSetChanged makes the pager ask getItemPosition about
         * each live page.
         */
        fun updateDataset(newDataset: List<CallHistoryEvent>) {
            data.clear()
            data.addAll(newDataset)
            notifyDataSetChanged()
        }

        override fun getCount() = data.size

        override fun destroyItem(
            container: ViewGroup,
            position: Int,
            obj: Any,
        ) {
            val h = obj as Holder
            container.removeView(h.view)
        }

        /**
         * indexOf compares events with equals: an event still present moves to its new index, and
         * a vanished one gets POSITION_NONE so its page is destroyed.
         */
        override fun getItemPosition(obj: Any): Int {
            val event = (obj as Holder).event
            return data.indexOf(event).let { if (it < 0) PagerAdapter.POSITION_NONE else it }
        }

        override fun instantiateItem(
            container: ViewGroup,
            position: Int,
        ): Any {
            val currentEvent = data[position]
            val view =
                PhotoView(container.context).apply {
                    // The name screenshot_<provider>_<id> pairs the page with its list thumbnail
                    // for the shared-element transition; the check is false only when an equal
                    // event sits earlier in data.
                    if (position == data.indexOf(currentEvent)) {
                        transitionName =
                            "screenshot_${currentEvent.provider}_${currentEvent.eventId}"
                    }
                }
            val file = EventPreviewRepository.getFile(currentEvent)
            // Success and error both call firstLoad so the postponed enter transition starts
            // either way; with no file, this page never calls it.
            if (file != null) {
                App.picasso
                    .load(file)
                    .noFade()
                    .into(
                        view,
                        object : Callback.EmptyCallback() {
                            override fun onSuccess() {
                                firstLoad()
                            }

                            override fun onError(e: Exception) {
                                firstLoad()
                            }
                        },
                    )
            }
            view.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            // Index 0 inserts the page beneath the children already in the pager.
            container.addView(view, 0)
            // Any nonzero vertical fling at minimum zoom restores the chrome and slides the page
            // off by its own height; returning true marks the fling handled even when zoomed in.
            view.setOnSingleFlingListener { _, _, _, velocityY ->
                lifecycleScope.launch {
                    if (abs(velocityY) > 0) {
                        // если масштаб минимальный, то разрешить закрытие по swipe
                        if (view.scale == view.minimumScale) {
                            showUI()
                            animateSwipeView(view, view.height)
                        }
                    }
                }
                return@setOnSingleFlingListener true
            }
            // titleLayout visibility serves as the toggle state; failures are only logged.
            view.setOnPhotoTapListener { _, _, _ ->
                lifecycleScope.launch {
                    try {
                        if (binding.titleLayout.visibility == View.VISIBLE) {
                            hideUI()
                        } else {
                            showUI()
                        }
                    } catch (e: Exception) {
                        Timber.d(e)
                    }
                }
            }
            return Holder(view, currentEvent)
        }

        /**
         * A page belongs to a Holder only when it is that exact view.
         */
        override fun isViewFromObject(
            view: View,
            obj: Any,
        ) = view == (obj as Holder).view

        /**
         * Keeps the current event, with the header name and date, on the page the pager shows.
         */
        override fun setPrimaryItem(
            container: ViewGroup,
            position: Int,
            `object`: Any,
        ) {
            event = data[position]
            binding.intercomName.text = event.name
            binding.date.text = event.endedAt.getFullDate()
        }
    }

    /**
     * getItemPosition reads the event, isViewFromObject the view.
     */
    private data class Holder(var view: View, var event: CallHistoryEvent)

    /**
     * Registered as a field, at construction, as the Activity Result API requires; a grant retries
     * addToGallery for the current event, and a denial does nothing.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                addToGallery(event)
            }
        }

    private fun setupAnimations() {
        // Holds the enter transition until firstLoad, so the shared element waits for the image.
        postponeEnterTransition()

        enterTransition = Fade().apply { duration = 200L }

        returnTransition = Fade().apply { duration = 200L }

        sharedElementEnterTransition =
            TransitionSet().apply {
                addTransition(ChangeImageTransform())
                addTransition(ChangeBounds())
                addTransition(ChangeTransform())
                // Corner radius shrinks from 16dp to 0dp as the thumbnail grows to full screen.
                addTransition(ChangeOutlineRadiusTransition(16.getDp(), 0.getDp()))
            }
        sharedElementReturnTransition =
            TransitionSet().apply {
                addTransition(ChangeImageTransform())
                addTransition(ChangeBounds())
                addTransition(ChangeTransform())
                addTransition(ChangeOutlineRadiusTransition(0.getDp(), 16.getDp()))
            }
    }

    internal fun shareImage(
        event: CallHistoryEvent,
        isError: Boolean = false,
    ) {
        // Loads the screenshot as a bitmap and hands it to the shareImage utility named like
        // <name>_<date>.jpg. A failed load is retried once with isError true; a second failure
        // shows the error toast.
        val file = EventPreviewRepository.getFile(event)
        Picasso.get().load(file).into(
            object : Target {
                override fun onBitmapLoaded(
                    bitmap: Bitmap?,
                    from: Picasso.LoadedFrom?,
                ) {
                    // Launched on lifecycleScope because the bitmap callback runs outside a
                    // coroutine.
                    lifecycleScope.launch {
                        shareImage(bitmap!!, requireContext(), "${event.name}_${event.endedAt.getFullDate()}.jpg")
                    }
                }

                override fun onBitmapFailed(
                    e: java.lang.Exception?,
                    errorDrawable: Drawable?,
                ) {
                    if (isError) {
                        Toast.makeText(requireActivity(), R.string.error_text, Toast.LENGTH_LONG).show()
                    } else {
                        shareImage(event, true)
                    }
                    e?.let { Timber.e(it) }
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    // no-op
                }
            }.also { shareTarget = it },
        )
    }

    internal fun addToGallery(
        event: CallHistoryEvent,
        isError: Boolean = false,
    ) {
        // Without storage permission it only starts the request and returns; the launcher callback
        // calls this method again once granted.
        if (!hasExternalDirectoryPermission()) {
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }
        val file = EventPreviewRepository.getFile(event)
        Picasso.get().load(file).into(
            object : Target {
                override fun onBitmapLoaded(
                    bitmap: Bitmap?,
                    from: Picasso.LoadedFrom?,
                ) {
                    // Same name without an extension, also formatted into the success message.
                    val imageName = "${event.name}_${event.endedAt.getFullDate()}"
                    if (bitmap != null) {
                        val tempFile = bitmap.saveBitmapToStorage(imageName)
                        // The toast appears only when saveBitmapToStorage returns a file;
                        // otherwise the save ends silently.
                        if (tempFile != null) {
                            Toast
                                .makeText(
                                    requireActivity(),
                                    getString(R.string.image_saved_message).format(imageName),
                                    Toast.LENGTH_LONG,
                                ).show()
                        }
                    }
                }

                override fun onBitmapFailed(
                    e: java.lang.Exception?,
                    errorDrawable: Drawable?,
                ) {
                    // Same retry-once pattern as shareImage: the first failure calls again with
                    // isError true, the second shows the error toast.
                    if (isError) {
                        Toast.makeText(requireActivity(), R.string.error_text, Toast.LENGTH_LONG).show()
                    } else {
                        addToGallery(event, true)
                    }
                    e?.let { Timber.e(it) }
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    // no-op
                }
            }.also { galleryTarget = it },
        )
    }

    private fun exit() {
        if (!leavingView) {
            leavingView = true
            try {
                // requireActivity throws IllegalStateException once the fragment is detached; that
                // case is only logged.
                requireActivity().supportFragmentManager.popBackStack()
            } catch (e: IllegalStateException) {
                Timber.w(e)
            }
        }
    }

    internal fun animateSwipeView(
        view: PhotoView,
        maxY: Int,
    ) {
        // The threshold is a quarter of maxY: with maxY 2000, translationY below -500 animates to
        // -2000, above 500 to 2000, and anything between back to 0.
        val width = maxY / 4
        val translance = view.translationY
        var position = 0f
        when {
            translance < -width -> position = -maxY.toFloat()
            translance > width -> position = +maxY.toFloat()
        }
        ObjectAnimator
            .ofFloat(
                view,
                "translationY",
                translance,
                position,
            ).apply {
                duration = 200
                start()
            }.addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // no-op
                    }

                    // Whatever the target position, the 200 ms animation always ends in exit.
                    override fun onAnimationEnd(animation: Animator) {
                        exit()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // no-op
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        // no-op
                    }
                },
            )
    }
}
