/*
 * Supplies the full list of Koin modules: a fixed sequence of feature modules from Di, followed by
 * the modules in Api.modules.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.module.Module

internal class DiModules : () -> List<Module> {
    override fun invoke(): List<Module> {
        // Each call builds a new list: the Di entries come first, and the plus operator appends
        // Api.modules after them.
        return listOf(
            Di.android,
            Di.faceId,
            Di.intercom,
            Di.history,
            Di.customerDevice,
            Di.data,
            Di.utils,
            Di.callSession,
            Di.callManager,
            Di.apartment,
            Di.addApartment,
            Di.addApartmentIoT,
            Di.meters,
            Di.widget,
            Di.telephony,
            Di.cameras,
            Di.countryCodes,
            Di.daMigration,
        ) + Api.modules
    }
}
