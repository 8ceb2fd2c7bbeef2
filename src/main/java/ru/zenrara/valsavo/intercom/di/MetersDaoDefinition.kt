/*
 * Returns the metersDao from AppDatabase, which is resolved through the scope Koin passes in. The
 * DefinitionParameters argument is never read.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.AppDatabase
import ru.zenrara.valsavo.intercom.module.meters.db.meters.MetersDao

internal object MetersDaoDefinition : Function2<Scope, DefinitionParameters, MetersDao> {
    override fun invoke(single: Scope, it: DefinitionParameters): MetersDao {
        return single.get<AppDatabase>().metersDao
    }
}
