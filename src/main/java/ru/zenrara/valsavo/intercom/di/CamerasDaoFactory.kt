/*
 * Gives Koin the cameras DAO taken from the shared AppDatabase.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.AppDatabase
import ru.zenrara.valsavo.intercom.module.cameras.db.cameras.CamerasDao

internal object CamerasDaoFactory : Function2<Scope, DefinitionParameters, CamerasDao> {
    /**
     * Because this factory is registered as a single, the property is read once and the result is
     * cached.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        scope.get<AppDatabase>().camerasDao
}
