/*
 * Koin definition that resolves AppDatabase from the scope it is given and returns that database's
 * intercomDao. The definition parameters are never read.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.AppDatabase
import ru.zenrara.valsavo.intercom.module.intercom.db.dao.IntercomDao

internal object IntercomDaoDefinition : Function2<Scope, DefinitionParameters, IntercomDao> {
    override fun invoke(single: Scope, it: DefinitionParameters): IntercomDao {
        return single.get<AppDatabase>().intercomDao
    }
}
