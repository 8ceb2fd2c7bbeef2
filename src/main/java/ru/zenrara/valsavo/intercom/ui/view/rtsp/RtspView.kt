package ru.zenrara.valsavo.intercom.ui.view.rtsp

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Network
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.Toast

import java.util.Timer
import java.util.TimerTask

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

import ru.zenrara.valsavo.intercom.databinding.ViewRtspBinding
import ru.zenrara.valsavo.intercom.module.network.NetworkRepository
import ru.zenrara.valsavo.intercom.utils.runOnUi

import timber.log.Timber

/**
 * Plays an RTSP URL through LibVLC into the inflated video view and reports progress to an
 * RtspCallback. It registers a network listener at construction and removes it on detach, where it
 * also releases the player. playUrl and onResume build a new LibVLC and MediaPlayer in initPlayer.
 * Player events drive a 20-second error timer: end-reached or error starts it, and it calls
 * onErrorLoadVideo unless event type 268 stops it first, which also reports the video as available
 * and applies the orientation's scale mode. Pinch gestures go to an RtspVideoScale only in
 * fullscreen.
 */
class RtspView : FrameLayout {

    private val binding: ViewRtspBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // The layout is inflated straight into this view. Property initializers, including
        // networkListener below, have already run before this body, so a non-null listener is
        // registered.
        binding = ViewRtspBinding.inflate(LayoutInflater.from(context), this, true)
        NetworkRepository.add(networkListener)
    }

    private var rtspCallback: RtspCallback? = null
    fun setRtspCallback(callback: RtspCallback) { rtspCallback = callback }

    interface RtspCallback {
        fun onVideoAvailable()
        fun onNetworkChange()
        fun onErrorLoadVideo()
    }

    /**
     * Kept so that onResume can rebuild the player for the last URL.
     */
    private var currentUrl: String? = null

    private var mMediaPlayer: MediaPlayer? = null
    private var mLibVLC: LibVLC? = null
    private var fullscreen: Boolean = false
    private var videoScale: RtspVideoScale? = null
    /**
     * Set once initPlayer has started playback; it gates the release in playUrl and the reactions
     * to network changes.
     */
    private var isPlayerInitialized = false

    /**
     * A non-null task means an error timeout is pending, which stops end and error events from
     * starting a second one.
     */
    private var errorTimer: TimerTask? = null
    private var errorTimerThread: Timer? = null

    /**
     * Fixed size; its 1024/768 aspect lands in the 1.2..1.4 bucket of RtspVideoScale's thresholds.
     */
    val videoWidth: Int
        get() = 1024

    val videoHeight: Int
        get() = 768

    val videoAspect: Float
        get() = videoWidth.toFloat() / videoHeight

    val screenshotBitmap: Bitmap?
        get() = null

    /**
     * Any earlier player is released before a new one is built for the URL.
     */
    fun playUrl(url: String) {
        if (isPlayerInitialized) {
            releasePlayer()
        }
        initPlayer(url)
    }

    /**
     * onPause released the player, so a fresh one is built from currentUrl, and unmute then
     * applies to it.
     */
    fun onResume() {
        currentUrl?.run {
            initPlayer(this)
        }
        unmute()
    }

    /**
     * runCatching absorbs any exception from the pause, detach or release calls, so this always
     * returns. The fields still refer to the released objects afterwards.
     */
    fun onPause() {
        kotlin
            .runCatching {
                mMediaPlayer?.pause()
                mMediaPlayer?.detachViews()
                mute()
                mMediaPlayer?.release()
                mLibVLC?.release()
            }
    }

    fun mute() {
        mMediaPlayer?.volume = 0
    }

    fun unmute() {
        mMediaPlayer?.volume = 100
    }

    /**
     * Best-fit scaling in landscape; this flag also lets onTouchEvent pass pinches to
     * RtspVideoScale.
     */
    fun fullscreen() {
        fullscreen = true
        mMediaPlayer?.videoScale = MediaPlayer.ScaleType.SURFACE_BEST_FIT
    }

    fun halfscreen() {
        fullscreen = false
        mMediaPlayer?.videoScale = MediaPlayer.ScaleType.SURFACE_FILL
        // Clears any scale RtspVideoScale left on the video view.
        binding.videoView.scaleX = 1f
        binding.videoView.scaleY = 1f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new scale helper is made on each attach; its listener shows a short toast whenever the
        // mode changes.
        videoScale = RtspVideoScale(this).apply {
            setModeListener { zoom ->
                if (zoom) {
                    Toast.makeText(context, "Включен режим просмотра без полей", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, "Включен режим просмотра с полями", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the player, empties the video view and unregisters the network listener so the
        // detached view gets no further callbacks.
        releasePlayer()
        binding.videoView.removeAllViews()
        NetworkRepository.remove(networkListener)
        videoScale = null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (fullscreen) {
            videoScale?.onTouchEvent(event)
        }
        // Returning true for every event, including the first down, keeps the rest of the gesture
        // coming to this view.
        return true
    }

    private val networkListener: NetworkRepository.ConnectionListener =
        object : NetworkRepository.ConnectionListener {
            override fun onLost(network: Network) {
                // Changes before the first playback are ignored.
                if (isPlayerInitialized.not()) return
                rtspCallback?.onNetworkChange()
            }

            override fun onAvailable(network: Network) {
                if (isPlayerInitialized.not()) return
                rtspCallback?.onNetworkChange()
                // The callback is told first; restartPlayer then stops the current player through
                // runOnUi.
                restartPlayer()
            }
        }

    private fun releasePlayer() {
        mMediaPlayer?.release()
        mLibVLC?.release()
    }

    private fun restartPlayer() {
        runOnUi {
            try {
                // Any exception from stop is only logged.
                mMediaPlayer?.stop()
            } catch (e: Exception) {
                Timber.d(e)
            }
        }
    }

    private fun initPlayer(url: String) {
        currentUrl = url

        // Turns off dropping of late frames and frame skipping, forces RTSP over TCP and enables
        // verbose logging.
        val args = ArrayList<String>()
        args.add("--no-drop-late-frames")
        args.add("--no-skip-frames")
        args.add("--rtsp-tcp")
        args.add("-vvv")
        mLibVLC = LibVLC(context, args)
        val uri = Uri.parse(url)
        val media = Media(mLibVLC, uri)
        media.setHWDecoderEnabled(true, false)
        // 250 ms of network caching, with clock jitter and synchro set to 0.
        media.addOption(":network-caching=250")
        media.addOption(":clock-jitter=0")
        media.addOption(":clock-synchro=0")
        mMediaPlayer = MediaPlayer(mLibVLC).apply {
            attachViews(binding.videoView, null, false, false)
            videoScale = MediaPlayer.ScaleType.SURFACE_FILL
            setMedia(media)
        }
        // The player now holds the media given to setMedia, so the local reference is released.
        media.release()
        mMediaPlayer?.setEventListener { event ->
            when (event.type) {
                258 -> Timber.d("=== Opening")
                259 -> Timber.d("=== Buffering")
                260 -> Timber.d("=== Playing")
                // End-reached and error both start the timeout only if none is pending, so
                // repeated events do not restart the countdown.
                265 -> {
                    Timber.d("=== EndReached")
                    if (errorTimer == null) {
                        startErrorTimer()
                    }
                }
                266 -> {
                    Timber.d("=== EncounteredError")
                    if (errorTimer == null) {
                        startErrorTimer()
                    }
                }
                // This event cancels any pending timeout, reports the video as available and picks
                // the scale mode for the current orientation.
                268 -> {
                    stopErrorTimer()
                    rtspCallback?.onVideoAvailable()
                    checkOrientation()
                }
                else -> Timber.d("=== ${event.type}")
            }
        }
        mMediaPlayer?.play()
        isPlayerInitialized = true
    }

    private fun checkOrientation() {
        // Landscape gets best-fit fullscreen, and any other orientation gets fill with the zoom
        // reset.
        val orientation = resources.configuration.orientation
        when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> fullscreen()
            else -> halfscreen()
        }
    }

    companion object {
        /**
         * Milliseconds, so 20 seconds pass before onErrorLoadVideo is reported.
         */
        private const val ERROR_TIMEOUT = 20000L
    }

    private fun startErrorTimer() {
        // Each start creates its own Timer thread. The task posts the callback through runOnUi,
        // and both objects are kept so stopErrorTimer can cancel them.
        val timer = Timer()

        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                runOnUi {
                    rtspCallback?.onErrorLoadVideo()
                }
            }
        }
        timer.schedule(timerTask, ERROR_TIMEOUT)
        errorTimer = timerTask
        errorTimerThread = timer
    }

    private fun stopErrorTimer() {
        // Both the task and its Timer thread are cancelled and cleared, so a later end or error
        // event can start a new countdown.
        errorTimer?.cancel()
        errorTimer = null
        errorTimerThread?.cancel()
        errorTimerThread = null
    }

}
