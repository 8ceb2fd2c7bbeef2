package ru.zenrara.valsavo.intercom.ui.activity.call.audio

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.PowerManager
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.utils.WeakReferenceDelegate

/**
 * Reacts to proximity readings during a call. Near the ear it calls turnOffScreen(true) and
 * disableSpeakerphone(true); away from the ear it reverses both. The activity and audio manager
 * are held weakly, so this object does not keep them alive.
 */
class ProximitySensorManager(context : Context, am: CallAudioManager) : SensorEventListener {
    private var wakeLock: PowerManager.WakeLock? = null
    private val powerManager: PowerManager by Di.inject()
    private val sensorManager: SensorManager =
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val proximitySensor: Sensor? =
        sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)

    private var activity: AppCompatActivity? by WeakReferenceDelegate<AppCompatActivity>(null)
    private val audioManagerRef = WeakReference(am)

    companion object {
        private const val WAKELOCK_TAG = "com.valsavo.client::WakeLock"
        // Timeout in milliseconds for the wake lock: 120000 ms is 2 minutes, so
        // the lock expires even if it is never released.
        const val MAX_WAKELOCK_TIMEOUT = 120000L
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event != null) {
            if (event.sensor != null && event.sensor.type == Sensor.TYPE_PROXIMITY) {
                // For TYPE_PROXIMITY, values[0] is the distance reading.
                if (phoneCloseToHead(event.values[0])) {
                    turnOffScreen(true)
                    audioManagerRef.get()?.disableSpeakerphone(true)
                } else {
                    turnOffScreen(false)
                    audioManagerRef.get()?.disableSpeakerphone(false)
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    fun init(activity: AppCompatActivity) {
        this.activity = activity
        if (proximitySensor != null) {
            // If there is a proximity sensor on device,
            // register the listener and save the WakeLock for future use.
            sensorManager.registerListener(
                this,
                proximitySensor,
                SensorManager.SENSOR_DELAY_NORMAL
            )
            wakeLock = powerManager.newWakeLock(
                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                WAKELOCK_TAG
            )

        }
    }

    /**
     * The wake lock and screen are restored before the activity and wakeLock are cleared, because
     * turnOffScreen(false) needs them.
     */
    fun release() {
        freeWakeLock()
        turnOffScreen(false)
        if (proximitySensor != null) {
            sensorManager.unregisterListener(this)
        }
        wakeLock = null
        activity = null
    }

    private fun freeWakeLock() {
        // An unheld wake lock throws when released, and release() may reach here twice, once
        // directly and once through turnOffScreen(false).
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
    }

    private fun turnOffScreen(off: Boolean) {
        if (off) {
            // From O_MR1 the activity's turn-screen-on flag is also cleared. All versions use the
            // proximity wake lock, held for at most MAX_WAKELOCK_TIMEOUT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                activity?.setTurnScreenOn(false)
            }
            wakeLock?.acquire(MAX_WAKELOCK_TIMEOUT)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                activity?.setTurnScreenOn(true)
            }
            freeWakeLock()
        }
    }

    // A reading below 5 and below the sensor's maximum range is treated as the phone being held to the ear.
    private fun phoneCloseToHead(distance: Float): Boolean {
        return distance < 5f && distance < (proximitySensor?.maximumRange ?: 5f)
    }
}
