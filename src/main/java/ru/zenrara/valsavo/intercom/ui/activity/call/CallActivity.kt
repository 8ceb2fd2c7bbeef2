/*
 * Runs the full-screen call screen: it shows itself over the lock screen, places a Baresip video
 * surface in the layout and turns presenter callbacks into view changes. A CallPresenter drives it
 * through ICallView, and setCallState moves the buttons and audio through ringing, accepted and
 * ended. makeCall requests audio focus and only then lets the presenter place the call.
 * CallAudioManager and ProximitySensorManager are shared by all of these paths and are released in
 * onStopRingtone, finishAndRemoveTask and onDestroy. A preview image covers the video until
 * polling of the video surface finds a frame that is not black, or gives up.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.PixelCopy
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.media.AudioManagerCompat
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import coil.Coil
import coil.request.ImageRequest
import com.valsavo.android.voip.baresip.Baresip
import com.valsavo.android.voip.baresip.Call
import com.valsavo.android.voip.baresip.VideoView
import com.valsavo.android.voip.callmanager.CallState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityCallBinding
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.callmanager.CallManager
import ru.zenrara.valsavo.intercom.module.callmanager.trigger.EndCallAfterTimeoutTrigger
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.call.audio.AudioFocusUtils
import ru.zenrara.valsavo.intercom.ui.activity.call.audio.AudioSpeakerUtils
import ru.zenrara.valsavo.intercom.ui.activity.call.audio.CallAudioManager
import ru.zenrara.valsavo.intercom.ui.activity.call.audio.ProximitySensorManager
import ru.zenrara.valsavo.intercom.ui.activity.callrating.CallRatingActivity
import ru.zenrara.valsavo.intercom.utils.WeakReferenceDelegate
import ru.zenrara.valsavo.intercom.utils.hasPermission
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage
import timber.log.Timber
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * View side of the call screen. Most callbacks wrap their view work in lifecycleScope.launch,
 * which runs it on the main dispatcher whatever thread the presenter calls from.
 */
class CallActivity : BaseActivity(), ICallView {

    companion object {
        /**
         * Extra keys read from the launching intent. Both SHOW_ACCEPT and SHOW_UNLOCK default to
         * true when the extra is absent.
         */
        const val DISABLE_NOISE = "disable_noise"
        const val SHOW_ACCEPT = "show_accept"
        const val SHOW_UNLOCK = "show_unlock"

        /**
         * Upper bound on polling attempts in checkHidePreview. With a 250 ms delay per attempt,
         * the polling ends after roughly 25 seconds plus the time spent scanning pixels.
         */
        private const val MAX_CNT_PREVIEW = 100

        /**
         * Builds a PendingIntent that reopens this screen. REORDER_TO_FRONT brings an existing
         * instance forward instead of stacking a new one, and request code 0 with
         * FLAG_UPDATE_CURRENT means repeated calls reuse and refresh one PendingIntent.
         */
        fun getReturnToCallActivityIntent(context: Context): PendingIntent {
            val restartApp = Intent(App.mContext, CallActivity::class.java)
            restartApp.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            return PendingIntent.getActivity(
                context, 0, restartApp,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        /**
         * Long-press haptic pulse that asks the system to ignore the global haptic setting. It is
         * used after an unlock tap.
         */
        fun View.settingPerformHapticLongFeedback() {
            performHapticFeedback(
                HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
            )
        }

        /**
         * Scans column by column and returns false at the first pixel isColorDark rejects, so a
         * mostly black frame costs a full scan. A zero-size bitmap counts as black. The work runs
         * on Dispatchers.IO.
         */
        suspend fun isBlackBitmap(preview: Bitmap): Boolean = withContext(Dispatchers.IO) {
            for (x in 0 until preview.width) {
                for (y in 0 until preview.height) {
                    if (!isColorDark(preview.getPixel(x, y))) return@withContext false
                }
            }
            true
        }

        // Функция для проверки, является ли цвет темным или светлым
        internal fun isColorDark(color: Int): Boolean {
            // Рассчитываем темноту цвета (значение >= 0.9 = темный, иначе светлый)
            val darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
            // Example: grey (20,20,20) gives 1 - 20/255 ≈ 0.92, which counts as dark, while
            // (30,30,30) gives ≈ 0.88, which does not. So dark means a weighted sum of at most
            // 25.5.
            return darkness >= 0.9
        }
    }


    private val powerManager: PowerManager by Di.inject()

    private val kgm: KeyguardManager by Di.inject()

    private lateinit var presenter: CallPresenter

    /**
     * Set while a button press animation runs, so further taps on any call button are ignored
     * until its end action clears the flag.
     */
    private var buttonAnimated = false

    /**
     * True only after volume-down took the ring stream from 1 to 0 and stopped the ringtone.
     * onKeyDown uses it to restart ringing once the volume is raised again.
     */
    private var volumeRingtoneMute = false

    private lateinit var screenEventReceiver: BroadcastReceiver

    /**
     * Held through WeakReferenceDelegate, so readers such as checkHidePreview must allow it to be
     * null.
     */
    internal var videoView: VideoView? by WeakReferenceDelegate(null)

    /**
     * Created lazily on first use. Its first use is in onCreate, after the injected AudioManager
     * is available.
     */
    private val callAudioManager by lazy {
        CallAudioManager(
            am = am,
            applicationContext = this.applicationContext
        )
    }

    private val PERMISSIONS_REQUEST_CODE = 10001

    private val permissionsForCall = arrayOf(
        Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.VIBRATE,
        Manifest.permission.MODIFY_AUDIO_SETTINGS,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )


    private val am: AudioManager by Di.inject()

    /**
     * Lazy, and built on callAudioManager, so first access also creates that manager.
     */
    private val ps: ProximitySensorManager by lazy {
        ProximitySensorManager(this, callAudioManager)
    }

    internal val binding: ActivityCallBinding by viewBinding(CreateMethod.INFLATE)

    /**
     * Set only on Android 12 and newer by makeCall. It is cleared when it first fires or in
     * onDestroy, whichever comes first.
     */
    private var audioModeChangedListener: AudioManager.OnModeChangedListener? = null


    /**
     * Enabled from the start with an empty handler, so back presses are consumed and do not close
     * the call screen.
     */
    val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Disable back button press
        }
    }

    override fun getContext(): CallActivity = this


    /**
     * Setup order matters: the theme is chosen before binding.root is first touched, so the
     * inflated layout uses it. The video view must exist before presenter.bind, and the presenter
     * (a lateinit) must already have been assigned by attachPresenter, or the access throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme follows the user's dark-theme preference.
        if (UserRepository.isDarkTheme()) {

            setTheme(R.style.MidnightTheme)
        } else {
            setTheme(R.style.AzureTheme)
        }


        window.addFlags(32768)

        setContentView(binding.root)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // The screen is shown over the keyguard, the display is turned on and a keyguard dismissal
        // is requested, so an incoming call appears without unlocking first.
        setShowWhenLocked(this, true)

        setTurnScreenOn(this, true)

        // disable LockScreen
        requestDismissKeyguard(this)

        // Only the VideoView's surface view enters the layout. checkHidePreview later reads frames
        // from that surface.
        videoView = VideoView(applicationContext)

        binding.videoLayout.addView(videoView!!.surfaceView)

        callAudioManager.onStart()


        initViews()

        // The proximity sensor is initialised before the presenter binds, so call state changes
        // from the presenter find it ready.
        ps.init(this)

        presenter.bind(this)



        binding.callButtons.callButtonsContainer.visibility = View.VISIBLE

        // On each screen-on broadcast while the keyguard is still locked, show-when-locked is
        // applied again.
        screenEventReceiver = object : BroadcastReceiver() {
            override fun onReceive(contxt: Context, intent: Intent) {
                if (kgm.isKeyguardLocked) {
                    Timber.tag("_Baresip").d("Screen on when locked")
                    setShowWhenLocked(this@CallActivity, true)
                }
            }
        }

        val screenFilter = IntentFilter()
        screenFilter.addAction(Intent.ACTION_SCREEN_ON)

        ContextCompat.registerReceiver(this, screenEventReceiver, screenFilter, 2)

        Baresip.startService()


        // The permission check runs in a coroutine, after onCreate returns.
        lifecycleScope.launch { checkPermissions() }
        // The unlock button is hidden only when the launcher explicitly passes SHOW_UNLOCK =
        // false.
        if (!intent.getBooleanExtra(SHOW_UNLOCK, true))
            binding.callButtons.unlockButton.visibility = View.GONE
    }


    /**
     * Releases audio and the proximity sensor, and removes a mode listener that never fired. Steps
     * that may fail, such as unregistering a receiver never registered when onCreate stopped
     * early, are wrapped in runCatching so the CallManager trigger still runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        callAudioManager.onEndCall()
        ps.release()
        if (Build.VERSION.SDK_INT >= 31) audioModeChangedListener?.let { am.removeOnModeChangedListener(it) }
        audioModeChangedListener = null
        runCatching { presenter.unbind() }
        runCatching { unregisterReceiver(screenEventReceiver) }
        CallManager.instance().trigger(EndCallAfterTimeoutTrigger())
    }

    override fun onPause() {
        // The presenter is told the screen is leaving the foreground before the superclass handles
        // the pause.
        presenter.setActivityForeground(false)
        super.onPause()
    }

    // Keep track of changes in activity's foreground / background
    override fun onResume() {
        super.onResume()
        // Paired with onPause, so the presenter's foreground flag follows this screen's visible
        // state.
        presenter.setActivityForeground(true)
    }

    /**
     * Reuses a CallPresenter already held in PresentersStorage for this viewId, for example across
     * recreation; otherwise it builds a new one from the SHOW_ACCEPT extra. viewId must be
     * non-null, or the !! throws.
     */
    override fun attachPresenter() {
        val presentersStorage = PresentersStorage

        (presentersStorage.getPresenter(viewId!!) as? CallPresenter)?.let {
            presenter = it
            return
        }

        presenter = CallPresenter(intent.getBooleanExtra(SHOW_ACCEPT, true))
    }

    override fun changeConnectionStatus(string: Int) {
        // Takes a string resource id and resolves it on the main dispatcher.
        lifecycleScope.launch { binding.callStatusBlock.tvStatus.text = getString(string) }
    }

    override fun changeNetworkStatus(drawable: Int, message: String) {
        lifecycleScope.launch {
            binding.callStatusBlock.imgStatus.visibility = View.VISIBLE
            binding.callStatusBlock.imgStatus.setBackgroundResource(drawable)
            binding.callStatusBlock.tvStatus.text = message

        }
    }

    /**
     * Resolves the resource and delegates to the String overload, so both paths update the icon
     * and text alike.
     */
    override fun changeNetworkStatus(drawable: Int, string: Int) {
        changeNetworkStatus(drawable, getString(string))
    }

    override fun changeUnlockButtonState(drawable: Int) {
        lifecycleScope.launch {
            binding.callButtons.unlockButton.setBackgroundResource(drawable)
        }
    }

    override fun checkPermissions() {
        this.setupPermissions(this)
    }


    /**
     * Shows a long toast with the app context, then starts the preview polling, which ends by
     * hiding the preview.
     */
    override fun errorCallTo() {
        lifecycleScope.launch {
            Toast.makeText(App.mContext, getString(R.string.call_error), Toast.LENGTH_LONG).show()
            lifecycleScope.launch { checkHidePreview() }
        }
    }

    override fun finishAndRemoveTask() {
        // An answered call is rated once its screen closes; the dialog takes a task of its own, as
        // this one is removed.
        if (!isFinishing) presenter.answeredCall?.let { call ->
            startActivity(Intent(this, CallRatingActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                .putExtra(CallRatingActivity.INTERCOM_NAME, call.intercomName)
                .putExtra(CallRatingActivity.CALL_ID, call.callId)
                .putExtra(CallRatingActivity.SESSION_ID, call.sessionId)
                .putExtra(CallRatingActivity.TIMESTAMP, call.timestamp))
        }
        // Cleanup runs inside one runCatching, so an exception from one call stops the remaining
        // cleanup, but super.finishAndRemoveTask still runs. Each call is removed, its video
        // display stopped and the call destroyed. A second invocation skips the rating screen,
        // because isFinishing is already true.
        runCatching {
            callAudioManager.onEndCall()
            ps.release()
            for (call in Call.calls()) {
                call.remove()
                call.stopVideoDisplay()
                call.destroy()
            }
        }
        super.finishAndRemoveTask()
    }

    override fun getPresenter() = presenter

    /**
     * Hides the progress indicator, then polls the video surface to decide when to hide the
     * preview.
     */
    override fun hideVideoPlaceholder() {
        lifecycleScope.launch {
            binding.progress.visibility = View.GONE
            checkHidePreview()
        }
    }


    /**
     * Stops the ringtone, requests audio focus, then starts the call through presenter.callTo. The
     * trigger depends on the API level.
     */
    override fun makeCall() {

        callAudioManager.stopRinging()

        // Below API 31, the call starts after a fixed 1000 ms delay on the main looper. The
        // runnable clears its own reference before calling the presenter.
        if (Build.VERSION.SDK_INT < 31) {
            AudioFocusUtils.requestAudioFocus(this, am, 1)
            callRunnable = Runnable {
                callRunnable = null
                presenter.callTo()
            }
            callHandler.postDelayed(callRunnable!!, 1000)
        } else {
            // Android 12+: the call starts once the audio mode has changed
            audioModeChangedListener = AudioManager.OnModeChangedListener { mode ->
                try {
                    Timber.tag("[Call]")
                        .d("Audio mode changed to MODE_IN_COMMUNICATION using device " + am.communicationDevice?.type)
                    // The listener removes itself on its first callback, so presenter.callTo runs
                    // once per makeCall even if the mode changes again.
                    if (audioModeChangedListener != null) {
                        am.removeOnModeChangedListener(audioModeChangedListener!!)
                        audioModeChangedListener = null
                    }
                } catch (e: Exception) {
                    Timber.d(e)
                }
                // Runs even if logging or removal threw, since the catch only logs the exception.
                presenter.callTo()
            }
            // Registered before the focus request, so a mode change that follows the request is
            // seen. The callback runs on the main executor.
            am.addOnModeChangedListener(
                this.mainExecutor,
                audioModeChangedListener!!
            )
            AudioFocusUtils.requestAudioFocus(this, am, 1)
        }
    }


    /**
     * API 27 and newer use the Activity method; older versions set or clear the window flag.
     */
    fun setShowWhenLocked(activity: Activity, show: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(show)
        } else {
            if (show) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            } else {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            }
        }
    }

    /**
     * Holds the delayed call start posted by makeCall on older API levels.
     */
    private var callHandler = Handler(Looper.getMainLooper())
    private var callRunnable: Runnable? = null


    /**
     * Volume keys adjust one stream by a single step and consume the event, so the system does not
     * apply its own change as well. The stream is the ring stream while the audio mode is
     * MODE_RINGTONE, otherwise the music stream. Other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val streams = if (am.mode == AudioManager.MODE_RINGTONE) {
            listOf(AudioManager.STREAM_RING)
        } else {
            listOf(AudioManager.STREAM_MUSIC)
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            for (stream in streams) {
                Timber.tag("[Call]").d("Adjusting volume $keyCode of stream $stream")
                val curVolume = am.getStreamVolume(stream)
                // Clamped to the stream's range. Example: with max 7 and current 7, volume-up
                // keeps 7; with min 0 and current 0, volume-down keeps 0.
                val newVolume = if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    max(curVolume - 1, AudioManagerCompat.getStreamMinVolume(am, stream))
                } else {
                    min(curVolume + 1, AudioManagerCompat.getStreamMaxVolume(am, stream))
                }
                Timber.tag("[Call]").d("Adjusting volume $newVolume of stream $stream")
                if (stream == AudioManager.STREAM_RING) {
                    // Example: ring volume 1 and volume-down gives 0, so the ringtone stops and
                    // the mute flag is set. A later volume-up gives 1, which is non-zero with the
                    // flag set, so the ringtone restarts.
                    if ((curVolume == 1) && (newVolume == 0) && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
                        callAudioManager.stopRinging()
                        volumeRingtoneMute = true
                    } else if (volumeRingtoneMute && (newVolume != 0)) {
                        volumeRingtoneMute = false
                        callAudioManager.restartRingtone(false)
                    }
                }
                Timber.tag("_Baresip").d("setStreamVolume $newVolume of stream $stream")
                // A failing setStreamVolume is ignored, and CallAudioManager is still asked to
                // update its volume.
                runCatching {
                    am.setStreamVolume(stream, newVolume, AudioManager.FLAG_SHOW_UI)
                }
                callAudioManager.updateVolume()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * On API 26 and newer, dismissal is requested only while the screen is not interactive; with
     * the screen already on, nothing is done here. Older versions use the window flag instead.
     */
    private fun requestDismissKeyguard(activity: Activity) {
        // dismiss the keyguard when the screen is off
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !powerManager.isInteractive) {
            val km = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            km.requestDismissKeyguard(activity, null)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }
    }

    /**
     * Same split as setShowWhenLocked, for turning the screen on when the activity is shown.
     */
    private fun setTurnScreenOn(activity: Activity, turn: Boolean) {
        // turn on screen when the activity is shown
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setTurnScreenOn(turn)
        } else {
            if (turn) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            } else {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            }
        }
    }


    /**
     * Releases audio and the proximity sensor without finishing the screen.
     */
    override fun onStopRingtone() {
        callAudioManager.onEndCall()
        ps.release()
    }

    override fun restartRingtone() {
        callAudioManager.restartRingtone()
    }

    /**
     * Chooses a branch from the state flags. A state that matches none, such as stopped and
     * already removed, changes nothing here.
     */
    override fun setCallState(state: CallState) {
        // Ringing: started but neither accepted nor stopped. Audio switches to ringing, and
        // decline and accept slide in.
        if (state.isStarted && !state.isAccepted && !state.isStopped) {
            Timber.tag("_Baresip").d("CallActivity state: Ringing")
            callAudioManager.onRinging()
            startAnimationWatchVideoToCall()
        } else if (state.isAccepted && !state.isStopped && !state.isEnded) {
            Timber.tag("_Baresip").d("CallActivity state: Accepted")
            callAudioManager.onCallAccepted()
            replaceAcceptButtonToMic()
            callAudioManager.muteMicAndBaresipMic(false)
            callAudioManager.setCallVolumeToDefault()
            AudioSpeakerUtils.speakerOnOff(true, callAudioManager.am)
            // Baresip audio is started only when the screen was opened with an accept button,
            // SHOW_ACCEPT true by default.
            if (intent.getBooleanExtra(SHOW_ACCEPT, true)) Baresip.audio_start()

            // The speaker is switched on again 250 ms later, and ringing is stopped 400 ms after
            // acceptance. The delays run in the IO context, and the code then resumes on the main
            // dispatcher.
            lifecycleScope.launch {
                withContext(Dispatchers.IO){ delay(250)}
                AudioSpeakerUtils.speakerOnOff(true, callAudioManager.am)
                withContext(Dispatchers.IO){ delay(150)}
                callAudioManager.stopRinging()
            }
        } else if (state.isStopped && !state.isRemoved) {
            Timber.tag("_Baresip").d("CallActivity state: Ended")
            callAudioManager.onEndCall()
            for (call in Call.calls()) {
                if (call.hasVideo()) call.stopVideoDisplay()
                call.remove()
            }
            // Buttons are hidden before finishing, on the main dispatcher.
            lifecycleScope.launch {
                binding.callButtons.callButtonsContainer.visibility =
                    View.GONE
                finishAndRemoveTask()
            }
        }
    }

    override fun setTitle(title: String) {
        binding.toolbarTitle.text = title
    }

    /**
     * Coil loads the bitmap into the preview image asynchronously, so the image may appear after
     * this method returns.
     */
    override fun setVideoPlaceholder(btmp: Bitmap) {
        lifecycleScope.launch {
            val request = ImageRequest.Builder(binding.preview.context)
            request.data(btmp)
            request.target(binding.preview)
            Coil.imageLoader(binding.preview.context).enqueue(request.build())
        }

    }

    override fun shakeUnlockButton() {
        lifecycleScope.launch {
            val shake: Animation = AnimationUtils.loadAnimation(this@CallActivity, R.anim.shake)
            binding.callButtons.unlockButton.startAnimation(shake)
        }
    }


    override fun showPreview() {
        lifecycleScope.launch {
            Timber.tag("_Baresip").d("showPreview")
            binding.preview.visibility = View.VISIBLE
        }
    }

    override fun showSnackbarWithMsg(msg: String, error: Boolean) {
        lifecycleScope.launch {
            ShowSnackbarWithMsg(error, this@CallActivity, msg)()
        }
    }


    /**
     * Baresip stopping closes the screen through the same finishAndRemoveTask cleanup as a normal
     * end of call.
     */
    override fun stopedBaresip() {
        Timber.tag("_Baresip").d("stopedBaresip")
        finishAndRemoveTask()
    }


    override fun toggleConnectStatusViewVisibility(show: Boolean) {
        lifecycleScope.launch {
            ToggleConnectStatusAction(show, this@CallActivity)()
        }
    }

    /**
     * Sends at most one request, for the whole permission array, and leaves the loop right after
     * it.
     */
    private fun setupPermissions(activity: Activity) {
        for (permission in permissionsForCall) {
            if (activity.hasPermission(permission)) {
                ActivityCompat.requestPermissions(
                    activity,
                    permissionsForCall,
                    PERMISSIONS_REQUEST_CODE
                )
                break
            }
        }
    }

    /**
     * Polls the video surface off the main thread and hides the preview when a sampled frame is
     * not all dark, or when the polling gives up. The preview is hidden on every exit, including
     * an exception caught by runCatching.
     */
    private fun checkHidePreview(): Job {
        val activity = this
        return lifecycleScope.launch(Dispatchers.IO) {
            Timber.tag("[Call]").d("checkHidePreview")
            runCatching {
                var cntTested = 0
                var tryAgain: Boolean
                var minSize = 100
                // A new bitmap starts fully transparent black, so the first check always counts it
                // as black and triggers a copy attempt.
                var btmp = Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888)
                // Poll the video surface until it stops being black or the attempts run out
                do {
                    tryAgain = isBlackBitmap(btmp)
                    if (tryAgain) {
                        delay(250)
                        // The surface is read on the main thread, because the view hierarchy
                        // belongs to it.
                        val ref = withContext(Dispatchers.Main) { WeakReference(activity.videoView?.surfaceView?.holder?.surface) }
                        var surface = ref.get()
                        // If there is no surface, or it is no longer valid, polling stops and the
                        // preview is hidden at once.
                        if ((surface == null) || !surface.isValid) break
                        // PixelCopy exists from API 24. Below that, the bitmap stays black and the
                        // loop runs all 100 attempts. The copy is asynchronous, so the frame is
                        // checked on the next pass. Any result other than success or no-data jumps
                        // the counter to the cap, ending the loop.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            PixelCopy.request(
                                surface,
                                btmp,
                                { copyResult ->
                                    if ((copyResult != PixelCopy.SUCCESS) &&
                                        (copyResult != PixelCopy.ERROR_SOURCE_NO_DATA)
                                    ) cntTested = MAX_CNT_PREVIEW
                                },
                                Handler(Looper.getMainLooper())
                            )
                        }
                        // Counts attempts, not successful copies.
                        ++cntTested
                    }
                } while (tryAgain && (cntTested < MAX_CNT_PREVIEW))
            }
            // View changes are posted back to the main dispatcher from the IO coroutine.
            activity.lifecycleScope.launch {
                activity.binding.preview.visibility = View.GONE
            }
        }
    }

    /**
     * All four call buttons share one handler, which tells them apart by view id.
     */
    private fun initViews() {
        val activity = this
        binding.callButtons.voiceButton.setOnClickListener { view -> activity.onMainButtonClick(view) }
        binding.callButtons.declineButton.setOnClickListener { view -> activity.onMainButtonClick(view) }
        binding.callButtons.acceptButton.setOnClickListener { view -> activity.onMainButtonClick(view) }
        binding.callButtons.unlockButton.setOnClickListener { view -> activity.onMainButtonClick(view) }
    }


    /**
     * Each tap plays a 250 ms shrink-and-return pulse, and the button's action runs only in the
     * end action. The flag is cleared first inside the try, so a failing action does not block
     * later taps.
     */
    private fun onMainButtonClick(view: View) {
        if (buttonAnimated.not()) {
            buttonAnimated = true
            val activity = this
            ViewCompat.animate(view)
                .setDuration(250)
                .scaleX(0.9f)
                .scaleY(0.9f)
                .setInterpolator(CycleInterpolator())
                .withEndAction {
                    try {
                        buttonAnimated = false
                        when (view.id) {
                            R.id.decline_button -> {
                                activity.presenter.decline()
                                showPreview()
                            }

                            R.id.accept_button -> activity.presenter.accept()
                            R.id.voice_button -> {
                                // Toggles by the current mute state and sets the mic icon to match
                                // the new state.
                                if (callAudioManager.isMicMute.value) {
                                    binding.callButtons.voiceButton.setBackgroundResource(R.drawable.ic_mic_on)
                                    callAudioManager.muteMicAndBaresipMic(false)
                                } else {
                                    binding.callButtons.voiceButton.setBackgroundResource(R.drawable.ic_mic_off)
                                    callAudioManager.muteMicAndBaresipMic(true)
                                }
                            }

                            R.id.unlock_button -> {
                                activity.presenter.unlockIntercom()
                                view.settingPerformHapticLongFeedback()
                                showPreview()
                            }
                        }
                    } catch (e: Exception) {
                        Timber.d(e)
                    }
                }.withLayer().start()
        }
    }


    // Заменяем кнопку трубки на микрофон
    private fun replaceAcceptButtonToMic() {
        // beginDelayedTransition must come before the visibility changes below: it records the
        // current layout, then animates the changes made after it. The container must be a
        // LinearLayout, or the cast throws.
        TransitionManager.beginDelayedTransition(
            binding.callButtons.callButtonsContainer as LinearLayout,
            TransitionSet()
                .addTransition(
                    Slide(Gravity.START)
                        .addTarget(binding.callButtons.voiceButton)
                        .addTarget(binding.callButtons.acceptButton)
                        .setDuration(200L)
                )
                .addTransition(
                    Slide(Gravity.END)
                        .addTarget(binding.callButtons.declineButton)
                        .setDuration(200L)
                )
                .addTransition(
                    Fade()
                        .addTarget(binding.callButtons.voiceButton)
                        .addTarget(binding.callButtons.acceptButton)
                        .addTarget(binding.callButtons.declineButton)
                )
        )

        // The accept button goes and the mic button appears in its place, sliding from the start
        // edge.
        binding.callButtons.acceptButton.visibility = View.GONE
        binding.callButtons.voiceButton.visibility = View.VISIBLE
    }

    /*  данная функция анимирует появление кнопок принятия и отклонения вызова*/
    private fun startAnimationWatchVideoToCall() {
        // Records the layout before the changes below, so decline and accept slide in and the
        // unlock button animates to its new bounds.
        TransitionManager.beginDelayedTransition(
            binding.callButtons.callButtonsContainer as LinearLayout,
            TransitionSet()
                .addTransition(
                    Slide(Gravity.END)
                        .addTarget(binding.callButtons.declineButton)
                        .setDuration(200L)
                )
                .addTransition(
                    Slide(Gravity.START)
                        .addTarget(binding.callButtons.acceptButton)
                )
                .addTransition(
                    Fade()
                        .addTarget(binding.callButtons.declineButton)
                        .addTarget(binding.callButtons.acceptButton)
                )
                .addTransition(
                    ChangeBounds()
                        .setDuration(350L)
                        .addTarget(binding.callButtons.unlockButton)
                )
        )
        // Shows decline and accept and hides the mic, which is the ringing layout that
        // replaceAcceptButtonToMic later reverses.
        binding.callButtons.callButtonsContainer.visibility = View.VISIBLE
        binding.callButtons.declineButton.visibility = View.VISIBLE
        binding.callButtons.acceptButton.visibility = View.VISIBLE
        binding.callButtons.voiceButton.visibility = View.GONE
    }


    /**
     * Half a sine cycle: the fraction goes from 0 up to 1 at the midpoint and back to 0. So the
     * scale to 0.9 goes from 1.0 down to 0.9 at 125 ms and back to 1.0 at 250 ms.
     */
    private inner class CycleInterpolator : Interpolator {

        private val mCycles: Float = 0.5f

        override fun getInterpolation(input: Float): Float =
            sin(2.0 * mCycles * Math.PI * input.toDouble()).toFloat()

    }

}
