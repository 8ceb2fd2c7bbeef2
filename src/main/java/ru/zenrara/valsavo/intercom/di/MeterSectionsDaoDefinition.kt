/*
 * Koin definition that returns the meterSectionDao held by AppDatabase, resolving the database
 * from the given scope. MetersModule registers it as a single, so the DAO instance is shared.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.AppDatabase
import ru.zenrara.valsavo.intercom.module.meters.db.sections.MeterSectionsDao

internal object MeterSectionsDaoDefinition : Function2<Scope, DefinitionParameters, MeterSectionsDao> {
    override fun invoke(single: Scope, it: DefinitionParameters): MeterSectionsDao {
        return single.get<AppDatabase>().meterSectionDao
    }
}
