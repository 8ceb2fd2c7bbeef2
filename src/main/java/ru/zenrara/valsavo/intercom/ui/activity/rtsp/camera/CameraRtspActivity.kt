/*
 * Shows one camera's RTSP stream, picked by an integer intent extra, and serves as the view for a
 * CameraRtspPresenter. attachPresenter reads the id and either finishes or sets the presenter,
 * which onResume and onStop then use without the init check that onDestroy has. onResume binds the
 * presenter and resumes the RtspView, and onStop unbinds. The view-interface methods start
 * playback, set the preview image, title and snackbars, while stream callbacks toggle the error
 * overlay or ask the presenter to reload the preview. Orientation decides between a 4:3 frame with
 * toolbar and a full-window player.
 */
package ru.zenrara.valsavo.intercom.ui.activity.rtsp.camera

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityRtspCameraBinding
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.ui.view.Snack
import ru.zenrara.valsavo.intercom.ui.view.rtsp.RtspView
import ru.zenrara.valsavo.intercom.utils.getDp
import ru.zenrara.valsavo.intercom.utils.setupPermissions
import ru.zenrara.valsavo.intercom.utils.timerTask
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage
import timber.log.Timber

class CameraRtspActivity : BaseActivity(), CameraRtspView {

    private val binding: ActivityRtspCameraBinding by viewBinding(CreateMethod.BIND)
    private val audioManager: AudioManager by Di.inject<AudioManager>()
    private lateinit var presenter: CameraRtspPresenter

    private var isPortrait = true

    override fun getPresenter(): CameraRtspPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rtsp_camera)
        // Reports this screen to analytics under SCREEN_NAME on every creation, including
        // recreation after rotation.
        FirebaseAnalitycsRepository.setScreen(this, SCREEN_NAME)

        setupLockScreenFlags()
        initViews()

        // Applies the layout for the starting orientation; any other orientation value leaves the
        // views as inflated.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> setLandscape()
            Configuration.ORIENTATION_PORTRAIT -> setPortrait()
        }
    }

    /**
     * Turns the hardware volume keys into music-stream volume changes, and FLAG_SHOW_UI shows the
     * system volume panel. Only the key-down event is consumed, so the matching key-up still
     * reaches super. If adjusting throws, the error is logged and the event falls through to
     * default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        try {
            val action = event.action
            if (action == KeyEvent.ACTION_DOWN) {
                val keyCode = event.keyCode
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
                    return true
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        return super.dispatchKeyEvent(event)
    }

    override fun attachPresenter() {
        // A missing extra yields -1, so -1 marks "no camera". A caller passing the real id -1
        // would also have the activity finish.
        val cameraId = intent.getIntExtra(CAMERA_ID, -1)
            .takeIf { it != -1 }
        if (cameraId == null) {
            finish()
            return
        }
        // A presenter already stored for this view id is reused across recreation, and a new one
        // is built only when none exists. viewId must be non-null here.
        presenter = PresentersStorage.getPresenter(viewId!!) as? CameraRtspPresenter
            ?: CameraRtspPresenter(cameraId)
    }

    /**
     * Rebuilds the layout in place when the orientation change is delivered here instead of
     * recreating the activity.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> setLandscape()
            Configuration.ORIENTATION_PORTRAIT -> setPortrait()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.bind(this)
        binding.rtspView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.rtspView.onPause()
    }

    /**
     * The presenter stays bound while the activity is only paused. It is unbound once the activity
     * is no longer visible, and onResume binds it again.
     */
    override fun onStop() {
        super.onStop()
        presenter.unbind()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard is needed because attachPresenter can finish before presenter is assigned.
        if (::presenter.isInitialized) presenter.unbind()
    }

    /**
     * The callback is set before playUrl so the first error or availability event is not missed.
     * Error and availability events move to lifecycleScope, which runs on the main thread, before
     * touching views. A network change goes straight to the presenter on whatever thread reports
     * it.
     */
    override fun startPlayRtspVideo(url: String) {
        binding.rtspView.setRtspCallback(object : RtspView.RtspCallback {
            override fun onErrorLoadVideo() {
                lifecycleScope.launch {
                    showErrorLoadingRtspStream(true)
                }
            }

            override fun onVideoAvailable() {
                lifecycleScope.launch {
                    showErrorLoadingRtspStream(false)
                }
            }

            override fun onNetworkChange() {
                presenter.loadPreview()
            }
        })
        binding.rtspView.playUrl(url)
    }

    override fun showSnackbarWithMsg(msg: String, error: Boolean) {
        lifecycleScope.launch {
            val root = binding.intercomActivityRoot
            if (error) {
                Snack.error(root, msg, -1).show()
            } else {
                Snack.success(root, msg, -1).show()
            }
        }
    }

    /**
     * Clearing FLAG_FULLSCREEN brings the status bar back. The frame gets zero width and height
     * with a 4:3 dimensionRatio, so ConstraintLayout sizes it from its constraints. The params are
     * reassigned so the new size is laid out.
     */
    private fun setPortrait() {
        isPortrait = true
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        (binding.frame.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = getDp(0)
            height = getDp(0)
            dimensionRatio = "4:3"
        }.also {
            binding.frame.layoutParams = it
        }
        binding.toolbar.visibility = View.VISIBLE
        binding.playerFullscreen.setImageResource(R.drawable.ic_fullscreen)
        binding.rtspView.halfscreen()
    }

    /**
     * This is the inverse of setPortrait: the toolbar is hidden, the window goes fullscreen and
     * the frame fills its parent.
     */
    private fun setLandscape() {
        isPortrait = false
        binding.toolbar.visibility = View.GONE
        // Only bits in the mask (the second argument) change, so this sets FLAG_FULLSCREEN alone;
        // the KEEP_SCREEN_ON set in setupLockScreenFlags stays on.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        binding.frame.layoutParams = binding.frame.layoutParams.apply {
            width = MATCH_PARENT
            height = MATCH_PARENT
        }
        binding.playerFullscreen.setImageResource(R.drawable.ic_fullscreen_exit)
        binding.rtspView.fullscreen()
    }

    private fun initViews() {
        binding.backButton.setOnClickListener { finish() }
        binding.playerFullscreen.setOnClickListener {
            // Force the opposite orientation, then hand control back to the sensor after a delay
            requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
            // Example: a press in landscape locks sensor-portrait. After 2000 ms FULL_SENSOR is
            // restored, so the device's physical position takes over again.
            timerTask(2000L) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            }
        }
    }

    /**
     * Runs on lifecycleScope so presenter calls from any thread only touch the ImageView on the
     * main thread. The preview becomes visible even if it was hidden.
     */
    override fun setPreview(drawable: Bitmap) {
        lifecycleScope.launch {
            binding.preview.setImageBitmap(drawable)
            binding.preview.visibility = View.VISIBLE
        }
    }

    override fun setTitle(title: String) {
        binding.toolbarTitle.text = title
    }

    override fun checkPermissions() {
        setupPermissions(this)
    }

    /**
     * Lets the screen turn on when the activity appears and stay on while it is shown.
     * setLandscape relies on KEEP_SCREEN_ON already being set here.
     */
    private fun setupLockScreenFlags() {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }

    /**
     * On error the overlay and the last preview image are shown together. Once video is available
     * both are hidden so the live RtspView is seen. Calls from the callbacks are already inside a
     * launch, so this second launch only keeps direct callers off other threads.
     */
    fun showErrorLoadingRtspStream(show: Boolean) {
        lifecycleScope.launch {
            if (show) {
                binding.rtspError.visibility = View.VISIBLE
                binding.preview.visibility = View.VISIBLE
            }
            else {
                binding.rtspError.visibility = View.GONE
                binding.preview.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * The intent extra key that attachPresenter reads the camera id from.
         */
        const val CAMERA_ID = "camera_id"
        private const val SCREEN_NAME = "video"
    }
}
