/*
 * Reports whether the device has working internet: it checks that the system reports a connected
 * active network, and only then tries to resolve a host name. The Rx stream and the flow both
 * repeat that check every three seconds and emit false without a lookup when nothing is connected.
 * The suspend helpers run the same check once on the IO dispatcher.
 */
package ru.zenrara.valsavo.intercom.module.network

import android.content.Context
import android.net.ConnectivityManager
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import ru.zenrara.valsavo.intercom.App
import java.net.InetAddress
import java.util.concurrent.TimeUnit

object NetworkStateRepository {

    /**
     * The first tick fires at once, each check blocks inside its own Single on the io scheduler,
     * and a slow subscriber receives only the newest result.
     */
    val networkState: Flowable<Boolean> =
        Flowable.interval(0, 3, TimeUnit.SECONDS, Schedulers.io())
            .flatMapSingle { Single.fromCallable {
                if (!isConnected()) {
                    return@fromCallable false
                } else {
                    return@fromCallable isOnlineBlocking()
                }
            } }
            .onBackpressureLatest()

    /**
     * Cold flow: each collector runs its own endless loop, stopped only by cancelling the
     * collection.
     */
    val networkStateFlow: Flow<Boolean> = flow {
        while (true) {
            if(!isConnected()) emit(false)
            else emit(isOnline())
            delay(3_000)
        }
    }

    private fun isConnected(): Boolean {
        val cm = App.mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as not connected.
        return cm.activeNetworkInfo?.isConnected ?: false
    }

    // Online means the name resolves; resolution failures count as offline
    private fun isOnlineBlocking(): Boolean {
        try {
            // True whenever the lookup returns without throwing.
            return InetAddress.getByName("google.com").equals("") != true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    suspend fun isOnline() = withContext(Dispatchers.IO) {
        return@withContext isConnected() && isOnlineBlocking()
    }

    suspend fun isNetworkAvailable() = withContext(Dispatchers.IO) {
        if (!isConnected()) {
            return@withContext false
        } else {
            return@withContext isOnline()
        }
    }
}
