/*
 * Registers TelephonyCallInteractor as a single Koin definition on the supplied telephony module.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.module.Module

internal object TelephonyModule : Function1<Module, Unit> {
    override fun invoke(telephonyModule: Module) {
        telephonyModule.single { TelephonyCallInteractorDefinition.invoke(this, it) }
    }
}
