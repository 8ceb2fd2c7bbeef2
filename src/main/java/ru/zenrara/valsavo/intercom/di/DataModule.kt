/*
 * Koin module making AppDatabase one app-wide instance that the DAO factories reuse.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.dsl.module

internal val data = module {
    single(definition = AppDatabaseFactory)
}
