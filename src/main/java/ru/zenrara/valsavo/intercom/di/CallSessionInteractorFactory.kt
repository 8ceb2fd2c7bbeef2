/*
 * Creates the call session interactor for Koin from two call session API clients and the SIP
 * session interactor, all resolved from the same scope.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.module.call_session.CallSessionInteractor
import ru.zenrara.valsavo.intercom.module.call_session.api.da.DaCallSessionApi
import ru.zenrara.valsavo.intercom.module.call_session.api.iot.IotCallSessionApi
import ru.zenrara.valsavo.intercom.module.callmanager.cache.SipSessionInteractor

internal object CallSessionInteractorFactory : Function2<Scope, DefinitionParameters, CallSessionInteractor> {
    /**
     * Arguments are passed by position, so their order must match the constructor; any get throws
     * if that type has no definition in the loaded modules.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = CallSessionInteractor(
        scope.get<DaCallSessionApi>(),
        scope.get<IotCallSessionApi>(),
        scope.get<SipSessionInteractor>()
    )
}
