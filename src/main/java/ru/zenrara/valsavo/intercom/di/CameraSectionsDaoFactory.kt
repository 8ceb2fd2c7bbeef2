/*
 * Exposes the camera sections DAO held by the shared AppDatabase to Koin.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.AppDatabase
import ru.zenrara.valsavo.intercom.module.cameras.db.sections.CameraSectionsDao

internal object CameraSectionsDaoFactory : Function2<Scope, DefinitionParameters, CameraSectionsDao> {
    /**
     * The DAO is read from the resolved AppDatabase rather than created on its own, so it is tied
     * to that database instance.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        scope.get<AppDatabase>().cameraSectionDao
}
