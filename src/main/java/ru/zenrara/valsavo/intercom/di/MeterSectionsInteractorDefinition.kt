/*
 * Builds a MeterSectionsInteractor around the MeterSectionsDao taken from the calling scope.
 * Because MetersModule registers that DAO as a single, this interactor and MetersInteractor
 * receive the same instance.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.module.meters.db.MeterSectionsInteractor
import ru.zenrara.valsavo.intercom.module.meters.db.sections.MeterSectionsDao

internal object MeterSectionsInteractorDefinition : Function2<Scope, DefinitionParameters, MeterSectionsInteractor> {
    override fun invoke(single: Scope, it: DefinitionParameters): MeterSectionsInteractor {
        return MeterSectionsInteractor(
            dao = single.get<MeterSectionsDao>()
        )
    }
}
