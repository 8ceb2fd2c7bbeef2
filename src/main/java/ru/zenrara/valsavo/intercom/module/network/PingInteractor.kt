/*
 * Computes whether only the "pik" host is reachable while none of three public hosts are.
 * Subscribing to onlyPik starts four polling loops, one per host, each pushing a three-second
 * reachability result into its own relay. The three public relays merge into "internet" (any true)
 * and the pik relay stands alone. The output is true only when internet is false and pik is true.
 * Ending the subscription clears every loop held in mDisposable.
 */
package ru.zenrara.valsavo.intercom.module.network

import android.content.Context
import android.net.ConnectivityManager
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import ru.zenrara.valsavo.intercom.App
import timber.log.Timber
import java.net.InetAddress
import java.util.concurrent.TimeUnit

class PingInteractor {

    companion object {
        private const val DEBOUNCE_CHANGES_MS = 500L
    }

    private val mDisposable = CompositeDisposable()

    /**
     * Seeded with false so combineLatest can emit before the first lookup finishes.
     */
    private val googleRelay = BehaviorRelay.createDefault(false)
    private val amazonRelay = BehaviorRelay.createDefault(false)
    private val yandexRelay = BehaviorRelay.createDefault(false)

    private val pikRelay = BehaviorRelay.createDefault(false)

    private fun isConnected(): Boolean {
        val cm = App.mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected ?: false
    }

    private fun hasInternet(): Flowable<Boolean> {
        val flowable1 = amazonRelay.toFlowable(BackpressureStrategy.LATEST)
        val flowable2 = yandexRelay.toFlowable(BackpressureStrategy.LATEST)
        val flowable3 = googleRelay.toFlowable(BackpressureStrategy.LATEST)
        val hasInternet =
            Flowable.combineLatest<Boolean, Boolean, Boolean, Boolean>(flowable1, flowable2, flowable3) { amazon, yandex, google ->
                amazon || yandex || google
            }
        return hasInternet
    }

    private fun hasPik(): Flowable<Boolean> {
        return pikRelay.toFlowable(BackpressureStrategy.LATEST)
    }

    fun onlyPik(): Flowable<Boolean> {
        val hasInternet = hasInternet()
        val hasPik = hasPik()
        val onlyPik = Flowable.combineLatest(hasInternet, hasPik) { internet, pik ->
            !internet && pik
        }.doOnSubscribe {
            subscribeHost("amazon.com", amazonRelay)
            subscribeHost("yandex.ru", yandexRelay)
            subscribeHost("google.com", googleRelay)
            subscribeHost("service.vendor.example", pikRelay)
        }.doFinally { mDisposable.clear() }
            .throttleLatest(DEBOUNCE_CHANGES_MS, TimeUnit.MILLISECONDS)
        return onlyPik
    }

    private fun subscribeHost(host: String, relay: BehaviorRelay<Boolean>) {

        val subscribe = Flowable.interval(0, 3, TimeUnit.SECONDS, Schedulers.io())
            .map {
                // Skips the name lookup and reports false when no network is connected.
                if (!isConnected()) {
                    return@map false
                } else {
                    return@map isHostOnline(host)
                }
            }
            .subscribeOn(Schedulers.io())
            .subscribe({ relay.accept(it) }, Timber::e)
        subscribe.addTo(mDisposable)
    }

    // A host counts as online when its name resolves
    private fun isHostOnline(host: String): Boolean {
        return try {
            InetAddress.getByName(host).equals("") != true
        } catch (e: Exception) {
            false
        }
    }
}
