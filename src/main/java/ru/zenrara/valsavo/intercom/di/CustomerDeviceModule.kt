/*
 * Koin module holding one shared CustomerDeviceInteractor, created on first request.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.dsl.module

internal val customerDevice = module {
    single(definition = CustomerDeviceInteractorFactory)
}
