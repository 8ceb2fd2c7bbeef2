/*
 * Supplies the call history DAO by resolving AppDatabase from Koin and reading its callHistoryDao
 * property.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.definition.Definition

import ru.zenrara.valsavo.intercom.AppDatabase
import ru.zenrara.valsavo.intercom.module.history.db.dao.CallHistoryEventDao

internal val CallHistoryEventDaoFactory: Definition<CallHistoryEventDao> = {
    get<AppDatabase>().callHistoryDao
}
