/*
 * Tracks internet connectivity through a single ConnectivityManager callback and passes each
 * change on three ways: a cached flag, a channel exposed as a flow, and registered
 * ConnectionListener objects. Registration happens in init, on the object's first access. The
 * listener list is guarded by synchronizing on the list itself.
 */
package ru.zenrara.valsavo.intercom.module.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkRequest
import android.os.Build

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.utils.applicationScope

object NetworkRepository {

    private val connectivityManager =
        App.mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * This is a rendezvous channel, so each send suspends until a collector receives. That is why
     * the sends run in launched coroutines and not inside the callback.
     */
    private val networkChange = Channel<Boolean>()

    /**
     * consumeAsFlow permits one collector only, and a second collection throws.
     */
    fun isNetworkAvailableFlow(): Flow<Boolean> = networkChange.consumeAsFlow()

    interface ConnectionListener {
        fun onAvailable(network: Network)
        fun onLost(network: Network)
    }

    private var isNetworkAvailable = false
    fun isNetworkAvailable() = isNetworkAvailable

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onLost(network: Network) {
            super.onLost(network)
            isNetworkAvailable = false
            // The launched send is not awaited, so the flag and the listeners update immediately
            // while the channel delivery finishes later on IO.
            applicationScope.launch(Dispatchers.IO) {
                networkChange.send(false)
            }
            synchronized(callbacks) {
                callbacks.forEach { it.onLost(network) }
            }
        }

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            isNetworkAvailable = true
            applicationScope.launch(Dispatchers.IO) {
                networkChange.send(true)
            }
            synchronized(callbacks) {
                callbacks.forEach { it.onAvailable(network) }
            }
        }
    }

    private val callbacks = mutableListOf<ConnectionListener>()

    // Registered after the callback and listener list are initialized
    init {
        // From API 24 this follows the system default network. Older versions track any network
        // that offers internet capability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            val builder = NetworkRequest.Builder().apply {
                addCapability(NET_CAPABILITY_INTERNET)
            }
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback)
        }
    }

    fun add(callback: ConnectionListener) {
        synchronized(callbacks) {
            // A listener added twice is ignored, so it receives each event only once.
            if (callbacks.contains(callback)) return

            callbacks.add(callback)
        }
    }

    fun remove(callback: ConnectionListener) {
        synchronized(callbacks) {
            if (!callbacks.contains(callback)) return

            callbacks.remove(callback)
        }
    }
}
