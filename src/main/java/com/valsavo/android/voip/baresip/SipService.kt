package com.valsavo.android.voip.baresip

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs the engine while calls may be made. Baresip sends it the actions "Start", "Stop",
 * "FORCE_STOP", "Call_Answer" (extras uap, callp) and "Call_Reject" (extra callp); the engine
 * reports its events through uaEvent, which turns them into Baresip.state values.
 */
class SipService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Start and Stop come through startForegroundService, so the service goes foreground first.
        startInForeground()
        when (intent?.action) {
            "Start" -> start()
            "Call_Answer" -> callFor(intent.getLongExtra("callp", 0L))?.status = "answered"
            "Call_Reject" -> callFor(intent.getLongExtra("callp", 0L))?.let {
                Api.ua_hangup(it.ua.uap, it.callp, 486, "Rejected")
            }
            "Stop" -> Api.baresip_stop(false)
            "FORCE_STOP" -> Api.baresip_stop(true)
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        if (isServiceRunning) Api.baresip_stop(true)
        super.onDestroy()
    }

    /**
     * Starts the engine once, then allocates a UA for the stored account (or the local UA) and
     * registers it; Baresip.callTo uses the UA added last.
     */
    private fun start() {
        if (!isServiceRunning) {
            Log.d(TAG, "Starting engine in $filesPath")
            if (Api.baresip_start(this, filesPath) != 0) {
                Log.e(TAG, "Engine did not start")
                stopSelf()
                return
            }
            isServiceRunning = true
        }
        if (Baresip.config?.localCall == true) {
            Baresip.addLocalUA()
        } else if (File("$filesPath/accounts").exists()) {
            Baresip.addUA()
        }
        uas.lastOrNull()?.let { Baresip.registerUA(it.uap) }
    }

    /**
     * Called by the engine for each event of a UA (uap) or of one of its calls (callp).
     */
    fun uaEvent(event: String, uap: Long, callp: Long) {
        Log.d(TAG, "Event '$event' ua $uap call $callp")
        val state = when (event) {
            "registering" -> BaresipState.Registering
            "registered" -> BaresipState.Registered
            "registering failed" -> BaresipState.RegisteringFailed
            "unregistering" -> BaresipState.Unregistering
            "call incoming" -> {
                val ua = uas.find { it.uap == uap } ?: return
                Call(callp, ua, Api.call_peeruri(callp), "in", "incoming").add()
                BaresipState.CallIncoming
            }
            "call ringing" -> BaresipState.CallRinging
            "call established" -> {
                callFor(callp)?.status = "connected"
                BaresipState.CallEstablished
            }
            "call closed" -> {
                callFor(callp)?.remove()
                BaresipState.CallClosed
            }
            "exit" -> {
                synchronized(calls) { calls.clear() }
                uas.clear()
                isServiceRunning = false
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
                stopSelf()
                BaresipState.ServiceClosed
            }
            else -> return
        }
        Baresip.baresipState.value = state
    }

    private fun callFor(callp: Long): Call? = calls.find { it.callp == callp }

    private fun startInForeground() {
        val name = applicationInfo.loadLabel(packageManager)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.sym_action_call)
            .setContentTitle(name)
            .setContentIntent(Baresip.config?.notificationPendingIntent)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val TAG = "_BaresipService"
        private const val CHANNEL_ID = "baresip"
        private const val NOTIFICATION_ID = 101

        /**
         * The calls in progress; also the lock that callers take around reads and changes.
         */
        val calls: MutableList<Call> = CopyOnWriteArrayList()
        val uas: MutableList<UserAgent> = CopyOnWriteArrayList()

        /**
         * Starts as whatever the engine layer says: true when the engine needs no library load.
         */
        var libraryLoaded: Boolean = Api.LIBRARY_IN_PROCESS
        var logLevel: Int = 0
        var filesPath: String = ""

        @Volatile
        var isServiceRunning: Boolean = false
    }
}
