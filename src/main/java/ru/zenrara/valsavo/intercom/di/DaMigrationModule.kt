/*
 * Koin module holding one shared DaMigrationInteractor, created on first request.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.dsl.module

internal val daMigration = module {
    single(definition = DaMigrationInteractorFactory)
}
