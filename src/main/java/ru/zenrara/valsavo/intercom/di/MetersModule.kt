/*
 * Registers the meters DAOs and interactors as Koin singles on the supplied module. The
 * interactors depend on the DAOs, which Koin resolves lazily when an interactor is first
 * requested.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.module.Module

internal object MetersModule : Function1<Module, Unit> {
    override fun invoke(metersModule: Module) {
        metersModule.single { MetersDaoDefinition.invoke(this, it) }
        metersModule.single { MeterSectionsDaoDefinition.invoke(this, it) }
        metersModule.single { MetersInteractorDefinition.invoke(this, it) }
        metersModule.single { MeterSectionsInteractorDefinition.invoke(this, it) }
    }
}
