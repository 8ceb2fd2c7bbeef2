/*
 * Assembles the cameras interactor from the local cameras DAO, the sections DAO and the IoT
 * cameras API, all resolved from the Koin scope.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.module.cameras.CamerasInteractor
import ru.zenrara.valsavo.intercom.module.cameras.api.IotCamerasApi
import ru.zenrara.valsavo.intercom.module.cameras.db.cameras.CamerasDao
import ru.zenrara.valsavo.intercom.module.cameras.db.sections.CameraSectionsDao

internal object CamerasInteractorFactory : Function2<Scope, DefinitionParameters, CamerasInteractor> {
    /**
     * Both DAOs are read from the same AppDatabase through their factories, so the interactor
     * works against a single database.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = CamerasInteractor(
        scope.get<CamerasDao>(),
        scope.get<CameraSectionsDao>(),
        scope.get<IotCamerasApi>()
    )
}
