/*
 * Hands Koin the SIP session DAO taken from the call manager Room database.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.module.callmanager.cache.CallManagerDb
import ru.zenrara.valsavo.intercom.module.callmanager.cache.SipSessionDao

internal object SipSessionDaoFactory : Function2<Scope, DefinitionParameters, SipSessionDao> {
    /**
     * Resolving the DAO first forces CallManagerDb to be built, so the first SIP session lookup
     * also constructs the database.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = scope.get<CallManagerDb>()
        .getSipSessionsDao()
}
