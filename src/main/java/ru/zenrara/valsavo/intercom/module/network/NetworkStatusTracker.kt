/*
 * Reports device connectivity through ConnectivityManager in two ways. The first is synchronous
 * checks that read the active network's capabilities on each call. The second is cold flows that
 * register a NetworkCallback for each transport (Wi-Fi, cellular, Ethernet) and combine their
 * states. The cached Boolean fields are refreshed by updateFields before each getter returns them.
 * Every collection of a watch flow registers its own callbacks and unregisters them when the
 * collector is cancelled.
 */
package ru.zenrara.valsavo.intercom.module.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.di.Di

class NetworkStatusTracker {
    /**
     * Koin's inject delegate resolves the manager lazily, on first access.
     */
    private val connectivityManager: ConnectivityManager by Di.inject()

    /**
     * These cached flags are only current right after updateFields. All four are reset to false
     * together whenever the active network is not a validated internet network.
     */
    private var isOnline: Boolean = false
    private var isOverWifi: Boolean = false
    private var isOverCellular: Boolean = false
    private var isOverEthernet: Boolean = false

    /**
     * A value set here is overwritten by the next isOnline() call, because that call runs
     * updateFields first.
     */
    fun setOnline(online: Boolean) {
        this.isOnline = online
    }

    fun isOnline(): Boolean {
        updateFields()
        return isOnline
    }

    @Suppress("unused")
    private fun isOverWifi(): Boolean {
        updateFields()
        return isOverWifi
    }

    @Suppress("unused")
    private fun isOverCellular(): Boolean {
        updateFields()
        return isOverCellular
    }

    @Suppress("unused")
    private fun isOverEthernet(): Boolean {
        updateFields()
        return isOverEthernet
    }

    private fun updateFields() {
        // A null capabilities result is handled by the else branch as offline.
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

        // Both INTERNET and VALIDATED are required, so a network that declares internet but has
        // not been validated counts as offline.
        if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        ) {
            isOnline = true

            isOverWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            isOverCellular = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            isOverEthernet = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } else {
            isOnline = false
            isOverWifi = false
            isOverCellular = false
            isOverEthernet = false
        }
    }

    /**
     * Undefined is the first value each callback flow sends, before any callback fires. Lost and
     * Unavailable are both treated as not available when states are combined.
     */
    sealed class NetworkState {
        data object NetworkUndefinedState : NetworkState()
        data object NetworkAvailableState : NetworkState()
        data object NetworkUnavailableState : NetworkState()
        data object NetworkLostState : NetworkState()
    }

    // Available if any transport is available; undefined only while both sides are still undefined.
    fun watchNetworkState() =
        combine(
            combine(
                watchWifiState(),
                watchCellularState()
            ) { wifi, cellular ->
                if (wifi !is NetworkState.NetworkAvailableState && cellular !is NetworkState.NetworkAvailableState) {

                    // Example: Wi-Fi Undefined with cellular Lost gives Unavailable, while Wi-Fi
                    // Available gives Available whatever cellular reports.
                    if (wifi is NetworkState.NetworkUndefinedState && cellular is NetworkState.NetworkUndefinedState) {
                        NetworkState.NetworkUndefinedState
                    } else NetworkState.NetworkUnavailableState
                } else NetworkState.NetworkAvailableState
            },
            watchEthernetState()
        ) { mobile, ethernet ->
            if (mobile !is NetworkState.NetworkAvailableState && ethernet !is NetworkState.NetworkAvailableState) {

                // The same rule is applied again to the merged mobile state and Ethernet, so the
                // result is Undefined only while all three transports are still Undefined.
                if (mobile is NetworkState.NetworkUndefinedState && ethernet is NetworkState.NetworkUndefinedState) {
                    NetworkState.NetworkUndefinedState
                } else NetworkState.NetworkUnavailableState
            } else NetworkState.NetworkAvailableState
        }

    /**
     * Each call builds a new flow, so every collection registers a separate callback.
     */
    private fun watchWifiState() = callbackFlowForType(NetworkCapabilities.TRANSPORT_WIFI)

    private fun watchCellularState() = callbackFlowForType(NetworkCapabilities.TRANSPORT_CELLULAR)

    private fun watchEthernetState() = callbackFlowForType(NetworkCapabilities.TRANSPORT_ETHERNET)

    /**
     * This is the Boolean form of watchNetworkState: Undefined, Lost and Unavailable all map to
     * false. combine needs one value from every source, and the initial Undefined gives it that,
     * so false is emitted before any callback arrives.
     */
    fun watchNetwork() = combine(
        combine(
            watchWifi(),
            watchCellular()
        ) { wifi, cellular ->
            wifi || cellular
        },
        watchEthernet()
    ) { mobile, ethernet ->
        mobile || ethernet
    }

    private fun watchWifi() = callbackFlowForType(NetworkCapabilities.TRANSPORT_WIFI).map {
        it is NetworkState.NetworkAvailableState
    }

    private fun watchCellular() = callbackFlowForType(NetworkCapabilities.TRANSPORT_CELLULAR).map {
        it is NetworkState.NetworkAvailableState
    }

    private fun watchEthernet() = callbackFlowForType(NetworkCapabilities.TRANSPORT_ETHERNET).map {
        it is NetworkState.NetworkAvailableState
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Suppress("unused")
    fun networkStateCallbackFlow(): Flow<NetworkState> = callbackFlow {
        // This initial value lets combined flows emit immediately instead of waiting for a
        // callback that may never come.
        trySend(NetworkState.NetworkUndefinedState)

        // No transport filter is added, so this request is not limited to one transport type,
        // unlike callbackFlowForType.
        val request = NetworkRequest.Builder()
            .build()

        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(NetworkState.NetworkAvailableState)
            }

            override fun onUnavailable() {
                trySend(NetworkState.NetworkUnavailableState)
            }

            // onLosing is ignored, so no state change is emitted until onLost fires.
            override fun onLosing(network: Network, maxMsToLive: Int) {}

            override fun onLost(network: Network) {
                trySend(NetworkState.NetworkLostState)
            }
        }

        // Callbacks are not suspend functions, so they use the non-suspending trySend and ignore
        // its result.
        connectivityManager.registerNetworkCallback(request, callback)

        // awaitClose keeps the flow alive until the collector cancels, then unregisters the
        // callback so it does not outlive the collection.
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun callbackFlowForType(type: Int): Flow<NetworkState> = callbackFlow {
        trySend(NetworkState.NetworkUndefinedState)

        // The request matches only networks that have the given transport type.
        val request = NetworkRequest.Builder()
            .addTransportType(type)
            .build()

        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(NetworkState.NetworkAvailableState)
            }

            override fun onUnavailable() {
                trySend(NetworkState.NetworkUnavailableState)
            }

            override fun onLosing(network: Network, maxMsToLive: Int) {}

            override fun onLost(network: Network) {
                trySend(NetworkState.NetworkLostState)
            }
        }

        connectivityManager.registerNetworkCallback(request, callback)

        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }

    /**
     * Unlike isOnline, this does not require INTERNET or VALIDATED and leaves the cached fields
     * untouched. It is true whenever the active network uses Wi-Fi, cellular or Ethernet.
     */
    fun checkActiveConnection(): Boolean {
        val connectionManager = connectivityManager

        return connectionManager.getNetworkCapabilities(connectionManager.activeNetwork)?.let {
            // This return exits checkActiveConnection directly, and the elvis operator covers null
            // capabilities by returning false.
            return (it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } ?: false
    }
}
