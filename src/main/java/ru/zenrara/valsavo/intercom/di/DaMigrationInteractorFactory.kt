/*
 * Builds DaMigrationInteractor from DaMigrationApi and IntercomDao, both resolved from Koin.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.definition.Definition

import ru.zenrara.valsavo.intercom.module.da_migration.DaMigrationApi
import ru.zenrara.valsavo.intercom.module.da_migration.DaMigrationInteractor
import ru.zenrara.valsavo.intercom.module.intercom.db.dao.IntercomDao

/**
 * Resolution happens on first use, so a missing binding fails then.
 */
internal val DaMigrationInteractorFactory: Definition<DaMigrationInteractor> =
    { DaMigrationInteractor(get<DaMigrationApi>(), get<IntercomDao>()) }
