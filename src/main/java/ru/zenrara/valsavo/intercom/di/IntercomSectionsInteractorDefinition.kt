/*
 * Creates an IntercomSectionsInteractor from two dependencies resolved in the calling Koin scope:
 * IotIntercomApi and DaMigrationInteractor. If either has no registered definition when this runs,
 * Koin's get throws and the interactor is not created.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.module.da_migration.DaMigrationInteractor
import ru.zenrara.valsavo.intercom.module.intercom.IntercomSectionsInteractor
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.IotIntercomApi

internal object IntercomSectionsInteractorDefinition : Function2<Scope, DefinitionParameters, IntercomSectionsInteractor> {
    override fun invoke(single: Scope, it: DefinitionParameters): IntercomSectionsInteractor {
        return IntercomSectionsInteractor(
            iotIntercomApi = single.get<IotIntercomApi>(),
            daMigrationInteractor = single.get<DaMigrationInteractor>(),
        )
    }
}
