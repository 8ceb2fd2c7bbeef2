/*
 * Constructs a MetersInteractor from three dependencies resolved in the scope: the meters DAO, the
 * meter sections DAO and IotMetersApi. Both DAOs come from definitions in MetersModule.
 * IotMetersApi must be bound by some other loaded module, or get throws.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.module.meters.MetersInteractor
import ru.zenrara.valsavo.intercom.module.meters.api.IotMetersApi
import ru.zenrara.valsavo.intercom.module.meters.db.meters.MetersDao
import ru.zenrara.valsavo.intercom.module.meters.db.sections.MeterSectionsDao

internal object MetersInteractorDefinition : Function2<Scope, DefinitionParameters, MetersInteractor> {
    override fun invoke(single: Scope, it: DefinitionParameters): MetersInteractor {
        return MetersInteractor(
            metersDao = single.get<MetersDao>(),
            sectionsDao = single.get<MeterSectionsDao>(),
            api = single.get<IotMetersApi>()
        )
    }
}
