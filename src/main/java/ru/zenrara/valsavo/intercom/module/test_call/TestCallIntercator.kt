package ru.zenrara.valsavo.intercom.module.test_call

import android.annotation.SuppressLint
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Results of both subscriptions are dropped, so the CheckResult lint warning is suppressed for the
 * whole object.
 */
@SuppressLint("CheckResult")
object TestCallIntercator {
    /**
     * No converter is registered; both endpoints return Response<Void?>, so no body is ever
     * parsed.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl("http://dev.vendor.example:8888/")
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()


    fun makeCall(callid: String) {
        val tci = retrofit.create(TestCallInterface::class.java)

        //- что бы сбросить статус звонка, потом передёрнуть
        tci.makeCallEnd().subscribeOn(Schedulers.io()).subscribe()
        // The make-call request is sent one second after the call-end request on the io scheduler,
        // and errors are logged instead of thrown.
        tci.makeCallRequest(callid).delaySubscription(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).apply {
                this.subscribe(
                    { Timber.d("Start Test Call") },
                    { Timber.d("Error test call") }
                )
            }
    }

    private interface TestCallInterface {
        @GET("fcgi/do?action=CallEnd")
        fun makeCallEnd(): Single<Response<Void?>?>

        @GET("fcgi/do?action=MakeCall")
        fun makeCallRequest(@Query("number") callid: String?): Single<Response<Void?>?>


    }
}
