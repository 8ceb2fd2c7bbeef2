/*
 * Builds CallHistoryInteractor from three dependencies that Koin resolves: the call history DAO
 * and two history APIs.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.definition.Definition

import ru.zenrara.valsavo.intercom.module.history.CallHistoryInteractor
import ru.zenrara.valsavo.intercom.module.history.api.da.DaCallHistoryApi
import ru.zenrara.valsavo.intercom.module.history.api.iot.IotCallHistoryApi
import ru.zenrara.valsavo.intercom.module.history.db.dao.CallHistoryEventDao

/**
 * Arguments are positional, so their order must match the constructor; Koin throws at creation
 * time if any of the three types has no loaded definition.
 */
internal val CallHistoryInteractorFactory: Definition<CallHistoryInteractor> =
    {
        CallHistoryInteractor(
            get<CallHistoryEventDao>(),
            get<DaCallHistoryApi>(),
            get<IotCallHistoryApi>()
        )
    }
