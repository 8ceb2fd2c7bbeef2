/*
 * Registers the call manager database, its SIP session DAO and the two session interactors as
 * singletons in a Koin module. Each one is built by its factory object on first request.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.module.Module
import ru.zenrara.valsavo.intercom.module.call_session.CallSessionInteractor
import ru.zenrara.valsavo.intercom.module.callmanager.cache.CallManagerDb
import ru.zenrara.valsavo.intercom.module.callmanager.cache.SipSessionDao
import ru.zenrara.valsavo.intercom.module.callmanager.cache.SipSessionInteractor

internal object CallSessionModule : Function1<Module, Unit> {

    /**
     * The order of declaration here does not decide the order of creation. Because createdAtStart
     * is false, nothing is built when the module loads, and each factory resolves what it needs,
     * such as CallManagerDb, at the moment it is called.
     */
    override fun invoke(module: Module) {
        module.run {
            // Db and Dao
            single<CallManagerDb>(override = false, createdAtStart = false, definition = CallManagerDbFactory)
            // The DAO comes from CallManagerDb, so resolving it first builds the database through
            // CallManagerDbFactory.
            single<SipSessionDao>(override = false, createdAtStart = false, definition = SipSessionDaoFactory)

            // Interactor
            single<CallSessionInteractor>(override = false, createdAtStart = false, definition = CallSessionInteractorFactory)
            single<SipSessionInteractor>(override = false, createdAtStart = false, definition = SipSessionInteractorFactory)
        }
    }
}
