package ru.zenrara.valsavo.intercom.di

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import ru.zenrara.valsavo.intercom.apiDaUrl
import ru.zenrara.valsavo.intercom.module.api.RetrofitService
import ru.zenrara.valsavo.intercom.module.api.da.AuthApi
import ru.zenrara.valsavo.intercom.module.api.da.AuthInterceptor
import ru.zenrara.valsavo.intercom.module.api.da.BaseUrlInterceptor
import ru.zenrara.valsavo.intercom.module.api.da.TokenAuthenticator

/**
 * The network modules: one OkHttpClient shared by the DA and IOT APIs, the sign-in API, and the
 * Retrofit services of both back ends.
 */
object Api {

    /**
     * The shared client: hosts follow the dev options, each request carries the stored token
     * (refreshed first when it has expired), and a 401 is answered by TokenAuthenticator.
     */
    val core = module {
        single<OkHttpClient> {
            OkHttpClient.Builder()
                .addInterceptor(BaseUrlInterceptor())
                .addInterceptor(AuthInterceptor(RetrofitService.MAIN_API))
                .authenticator(TokenAuthenticator())
                .build()
        }
    }

    /**
     * Sign-in and token calls send no stored token; their client only saves the tokens the
     * responses carry.
     */
    val auth = module {
        single<OkHttpClient>(named(RetrofitService.AUTH_API)) {
            OkHttpClient.Builder()
                .addInterceptor(BaseUrlInterceptor())
                .addInterceptor(AuthInterceptor(RetrofitService.AUTH_API))
                .build()
        }
        single<AuthApi> {
            createIotApi(get(named(RetrofitService.AUTH_API)), get(), apiDaUrl, AuthApi::class.java)
        }
    }

    val da = ApiDaModule

    val iot = ApiIotModule

    val modules: List<Module>
        get() = ApiModulesList

    /**
     * A Retrofit service on baseUrl with Gson bodies and RxJava 2 call adapters; suspend methods
     * work as well.
     */
    fun <T> createIotApi(client: OkHttpClient, gson: Gson, baseUrl: String, cls: Class<T>): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(cls)
}
