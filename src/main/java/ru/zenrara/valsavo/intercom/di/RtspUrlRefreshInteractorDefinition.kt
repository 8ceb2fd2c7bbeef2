/*
 * Creates an RtspUrlRefreshInteractor from IotIntercomApi and DaApi, both fetched from the calling
 * Koin scope. IntercomModule registers it as a single, so both APIs are resolved only once, when
 * the interactor is first requested.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.module.api.da.DaApi
import ru.zenrara.valsavo.intercom.module.intercom.RtspUrlRefreshInteractor
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.IotIntercomApi

internal object RtspUrlRefreshInteractorDefinition : Function2<Scope, DefinitionParameters, RtspUrlRefreshInteractor> {
    override fun invoke(single: Scope, it: DefinitionParameters): RtspUrlRefreshInteractor {
        return RtspUrlRefreshInteractor(
            iotIntercomApi = single.get<IotIntercomApi>(),
            daApi = single.get<DaApi>(),
        )
    }
}
