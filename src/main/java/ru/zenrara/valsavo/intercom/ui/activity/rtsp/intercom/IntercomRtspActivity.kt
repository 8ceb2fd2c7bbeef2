/*
 * Shows the live RTSP video of one intercom with an unlock button, acting as the view that
 * IntercomRtspPresenter drives. attachPresenter builds or reuses the presenter from a JSON
 * intercom model in the intent. onCreate then lays out the screen, wires the buttons and binds the
 * presenter, which calls back into the view methods to start playback, show previews and report
 * status and unlock results. Orientation picks between a 4:3 framed portrait layout with toolbar
 * and a fullscreen landscape frame, and isPortrait decides which of the two unlock buttons
 * receives state changes and shakes.
 */
package ru.zenrara.valsavo.intercom.ui.activity.rtsp.intercom

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fasterxml.jackson.databind.DeserializationFeature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityRtspIntercomBinding
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.ui.view.Snack
import ru.zenrara.valsavo.intercom.ui.view.rtsp.RtspView
import ru.zenrara.valsavo.intercom.utils.dp
import ru.zenrara.valsavo.intercom.utils.mapper
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage
import ru.zenrara.valsavo.intercom.utils.timerTask
import kotlin.math.sin

class IntercomRtspActivity : BaseActivity(), IntercomRtspView {

    /**
     * Set only in attachPresenter, so onCreate and onDestroy check isInitialized before touching
     * it.
     */
    private lateinit var presenter: IntercomRtspPresenter
    override fun getPresenter() = presenter
    /**
     * BIND binds to the view already set as content, so the first access must come after
     * setContentView in onCreate.
     */
    private val binding: ActivityRtspIntercomBinding by viewBinding(CreateMethod.BIND)
    private var isPortrait = true

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // attachPresenter finishes and leaves the presenter unset when the intent has no model, so
        // setup is skipped and no layout is set.
        if (!::presenter.isInitialized) return
        setContentView(R.layout.activity_rtsp_intercom)
        FirebaseAnalitycsRepository.setScreen(this, "video")
        setupLockScreenFlags()
        initViews()
        // Bound after initViews so the click listeners exist before the presenter starts calling
        // view methods.
        presenter.bind(this)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        // Any other orientation value leaves the XML layout as it is, with isPortrait still true.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscape()
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortrait()
        }
    }

    override fun setPreview(drawable: Bitmap) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.preview.setImageBitmap(drawable)
            binding.preview.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::presenter.isInitialized) presenter.unbind()
    }

    /**
     * Reapplies the same layout choice as onCreate whenever the orientation changes while the
     * activity stays alive.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscape()
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortrait()
        }
    }

    /**
     * The callback is registered before playUrl so the first error or video event reaches the
     * presenter.
     */
    override fun startPlayRtspVideo(url: String, audio: Boolean) {

        binding.rtspView.setRtspCallback(object : RtspView.RtspCallback {
            override fun onErrorLoadVideo() {
                presenter.rtspError()
                showErrorLoadingRtspStream(true)
            }

            override fun onVideoAvailable() {
                presenter.rtspConnected()
                showErrorLoadingRtspStream(false)
            }

            // A new preview is requested only while the preview is hidden, i.e. while the stream
            // is showing after onVideoAvailable set it GONE.
            override fun onNetworkChange() {
                lifecycleScope.launch(Dispatchers.Main) {
                    if (binding.preview.visibility != View.GONE) return@launch
                    presenter.loadPreview()
                }
            }
        })
        binding.rtspView.playUrl(url)

    }

    /**
     * Both arguments are resource ids, a drawable and a string, resolved here.
     */
    override fun changeNetworkStatus(drawable: Int, string: Int) {
        lifecycleScope.launch {
            binding.callStatusBlock.imgStatus.visibility = View.VISIBLE
            binding.callStatusBlock.imgStatus.setImageResource(drawable)
            binding.callStatusBlock.tvStatus.text = getString(string)
        }
    }

    /**
     * Any Throwable from the player becomes null, so callers must handle a missing screenshot.
     */
    override fun getScreenshotBitmap(): Bitmap? {
        return try {
            binding.rtspView.screenshotBitmap
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * The error flag only picks the Snack style; both attach to the root layout.
     */
    override fun showSnackbarWithMsg(msg: String, error: Boolean) {
        lifecycleScope.launch {
            if (error) {
                Snack.error(binding.intercomActivityRoot, msg, -1).show()
            } else {
                Snack.success(binding.intercomActivityRoot, msg, -1).show()
            }
        }
    }

    /**
     * Only the button of the current orientation changes, so the other keeps its old background
     * until the next call.
     */
    override fun changeUnlockButtonState(drawable: Int) {
        lifecycleScope.launch {
            if(isPortrait) {
                binding.callButtons.unlockButton.setBackgroundResource(drawable)
            } else {
                binding.fullscreenUnlockButton.setBackgroundResource(drawable)
            }
        }
    }

    override fun shakeUnlockButton() {
        lifecycleScope.launch {
            val shake = AnimationUtils.loadAnimation(this@IntercomRtspActivity, R.anim.shake)
            if (isPortrait) {
                binding.callButtons.unlockButton.startAnimation(shake)
            } else {
                binding.fullscreenUnlockButton.startAnimation(shake)
            }
        }
    }

    /**
     * Unlike most view methods this runs directly on the caller's thread rather than in a
     * coroutine.
     */
    override fun setTitle(title: String) {
        binding.toolbarTitle.text = title
    }

    /**
     * Shared by every instance of the activity: isForeground is true from onResume until onStop,
     * so it stays true while the activity is paused but not yet stopped.
     */
    companion object {
        private var isForeground = false
        fun isForeground(): Boolean = isForeground
        const val INTERCOM_MODEL = "intercom_model"
    }

    /**
     * The player is resumed and paused in step with the activity.
     */
    override fun onResume() {
        super.onResume()
        isForeground = true
        binding.rtspView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.rtspView.onPause()
    }

    override fun onStop() {
        super.onStop()
        isForeground = false
    }

    override fun attachPresenter() {
        // Unknown fields in the JSON are ignored when reading the Intercom; a missing extra gives
        // a null model.
        val model = intent?.getStringExtra(INTERCOM_MODEL)?.let { mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).readValue(it, Intercom::class.java) }
        if (model == null) {
            finish()
            return
        }

        val presenterId = viewId
        // A presenter already stored under this view id is reused, so its state outlives
        // recreation. A new one is built from the model only otherwise. viewId must not be null
        // here.
        val presenter = PresentersStorage.getPresenter(presenterId!!)
        if (presenter is IntercomRtspPresenter) {
            this.presenter = presenter
        } else {
            this.presenter = IntercomRtspPresenter(model)
        }
    }

    /**
     * Made INVISIBLE again by showErrorLoadingRtspStream on the next stream result, whether it is
     * an error or success.
     */
    override fun showStatusBlock() {
        lifecycleScope.launch {
            binding.callStatusBlock.statusBlock.visibility = View.VISIBLE
        }
    }

    private fun setPortrait() {
        isPortrait = true
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        binding.fullscreenUnlockButton.visibility = View.GONE

        // In a ConstraintLayout a size of 0 means match constraints, so with ratio 4:3 a frame
        // 1080 px wide gets 810 px of height.
        val param = binding.frame.layoutParams as ConstraintLayout.LayoutParams
        param.width = 0.dp
        param.height = 0.dp
        param.dimensionRatio = "4:3"
        binding.frame.layoutParams = param
        binding.toolbar.visibility = View.VISIBLE

        binding.playerFullscreen.setImageResource(R.drawable.ic_fullscreen)
        binding.rtspView.halfscreen()

    }

    private fun setLandscape() {
        isPortrait = false
        binding.toolbar.visibility = View.GONE
        // The second argument is the mask, so only FLAG_FULLSCREEN is set here; KEEP_SCREEN_ON
        // lies outside the mask and is unchanged, having already been added in
        // setupLockScreenFlags.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // The object is still the ConstraintLayout params from portrait, so its 4:3 ratio stays
        // stored; setPortrait resets width and height to 0 so the ratio applies again.
        val layoutParams = binding.frame.layoutParams as ViewGroup.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        binding.frame.layoutParams = layoutParams

        binding.playerFullscreen.setImageResource(R.drawable.ic_fullscreen_exit)
        binding.rtspView.fullscreen()
        binding.fullscreenUnlockButton.visibility = View.VISIBLE
    }

    /**
     * Both unlock buttons go to the same presenter call; the accept, decline and voice buttons are
     * hidden because the screen only watches the stream.
     */
    private fun initViews() {
        with(binding) {
            callButtons.unlockButton.setOnClickListener {
                presenter.unlock()
            }
            fullscreenUnlockButton.setOnClickListener {
                presenter.unlock()
            }
            backButton.setOnClickListener {
                finish()
            }
            callButtons.acceptButton.visibility = View.GONE
            callButtons.declineButton.visibility = View.GONE
            callButtons.voiceButton.visibility = View.GONE
            playerFullscreen.setOnClickListener {
                // Forces the orientation opposite to the current one, e.g. landscape becomes
                // sensor portrait, which triggers onConfigurationChanged and the matching layout.
                requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
                // Hand orientation back to the sensor once the rotation has happened
                timerTask(2000) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                }
            }
            callButtons.unlockButton.layoutParams.width = 144.dp
            callButtons.unlockButton.layoutParams.height = 144.dp
        }
    }

    /**
     * On error the error label and the still preview replace the hidden stream; on success the
     * stream replaces them. Either way the status block becomes INVISIBLE, keeping its space.
     * Returns the launched Job.
     */
    private fun showErrorLoadingRtspStream(show: Boolean) = lifecycleScope.launch(Dispatchers.Main) {
        binding.callStatusBlock.statusBlock.visibility = View.INVISIBLE
        if (show) {
            binding.rtspError.visibility = View.VISIBLE
            binding.rtspView.visibility = View.GONE
            binding.preview.visibility = View.VISIBLE
        } else {
            binding.rtspError.visibility = View.GONE
            binding.rtspView.visibility = View.VISIBLE
            binding.preview.visibility = View.GONE
        }
    }

    /**
     * Turns the screen on and keeps it on while this window is shown; the suppression covers the
     * deprecated TURN_SCREEN_ON flag.
     */
    @Suppress("DEPRECATION")
    private fun setupLockScreenFlags() {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }

    /**
     * Traces half a sine cycle: input 0 gives 0, 0.5 gives 1 and 1 gives almost 0, since sin(0.5 ·
     * 2π · input) = sin(π · input).
     */
    private inner class CycleInterpolator : Interpolator {
        private val mCycles = 0.5f
        override fun getInterpolation(input: Float): Float {
            return sin(mCycles * 2.0 * Math.PI * input.toDouble()).toFloat()
        }
    }

}
