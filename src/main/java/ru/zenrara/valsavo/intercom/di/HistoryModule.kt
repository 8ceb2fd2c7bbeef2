/*
 * Koin module sharing one call history DAO and one interactor that uses it.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.dsl.module

internal val history = module {
    single(definition = CallHistoryEventDaoFactory)
    single(definition = CallHistoryInteractorFactory)
}
