/*
 * Builds the camera sections interactor on top of the camera sections DAO resolved from Koin.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.module.cameras.db.CameraSectionsInteractor
import ru.zenrara.valsavo.intercom.module.cameras.db.sections.CameraSectionsDao

internal object CameraSectionsInteractorFactory : Function2<Scope, DefinitionParameters, CameraSectionsInteractor> {
    /**
     * Resolving the DAO runs CameraSectionsDaoFactory, which in turn resolves AppDatabase, the
     * first time this interactor is requested.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = CameraSectionsInteractor(
        scope.get<CameraSectionsDao>()
    )
}
