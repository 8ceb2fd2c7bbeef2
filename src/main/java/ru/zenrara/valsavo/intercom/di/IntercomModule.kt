/*
 * Registers four intercom singletons on the Koin module passed in. Each one hands its resolving
 * scope and parameters to the matching Definition object, which does the construction.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.module.Module

internal object IntercomModule : Function1<Module, Unit> {
    override fun invoke(intercomModule: Module) {
        intercomModule.single { IntercomDaoDefinition.invoke(this, it) }
        intercomModule.single { IntercomInteractorDefinition.invoke(this, it) }
        intercomModule.single { IntercomSectionsInteractorDefinition.invoke(this, it) }
        intercomModule.single { RtspUrlRefreshInteractorDefinition.invoke(this, it) }
    }
}
