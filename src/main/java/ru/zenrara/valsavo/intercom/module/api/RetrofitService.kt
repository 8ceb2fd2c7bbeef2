package ru.zenrara.valsavo.intercom.module.api

import org.koin.core.component.inject

import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.api.da.AuthApi
import ru.zenrara.valsavo.intercom.module.api.da.DaApi

/**
 * Reading either property before Koin has started fails, because it is resolved on first read.
 */
object RetrofitService {

    const val AUTH_API = "auth_api"
    const val MAIN_API = "main_api"

    // Resolved lazily from the root scope of the Di Koin component
    val auth: AuthApi by Di.inject()
    val daApi: DaApi by Di.inject()
}
