/*
 * Builds an IntercomInteractor whose only dependency, IotIntercomApi, is resolved from the calling
 * Koin scope. The parameters are unused, and IntercomModule registers this definition as a single.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.module.intercom.IntercomInteractor
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.IotIntercomApi

internal object IntercomInteractorDefinition : Function2<Scope, DefinitionParameters, IntercomInteractor> {
    override fun invoke(single: Scope, it: DefinitionParameters): IntercomInteractor {
        return IntercomInteractor(
            iotIntercomApi = single.get<IotIntercomApi>()
        )
    }
}
