/*
 * Builds the SIP session interactor around the SIP session DAO resolved from Koin.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.module.callmanager.cache.SipSessionDao
import ru.zenrara.valsavo.intercom.module.callmanager.cache.SipSessionInteractor

internal object SipSessionInteractorFactory : Function2<Scope, DefinitionParameters, SipSessionInteractor> {
    /**
     * Resolution goes from the interactor to the DAO and then to CallManagerDb, so the first
     * request for this interactor also builds the Room database.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = SipSessionInteractor(
        scope.get<SipSessionDao>()
    )
}
