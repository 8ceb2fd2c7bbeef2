// Koin 2.2.3 marks Module.rootScope and Module.definitions @PublishedApi internal; this module adds
// its BeanDefinitions through them, as Koin's own inline DSL does.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ru.zenrara.valsavo.intercom.di

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.module.addDefinition

import ru.zenrara.valsavo.intercom.module.apartment.ApartmentInteractor

internal object ApartmentModule : Function1<Module, Unit> {
  override operator fun invoke(module: Module): Unit {
    // Single binding: every consumer shares one ApartmentInteractor. Its two API dependencies are
    // resolved once, when it is first requested.
    // Override is off, so a second unnamed ApartmentInteractor binding in another loaded module is
    // rejected.
    module.definitions.addDefinition(BeanDefinition(module.rootScope, ApartmentInteractor::class, null,
        ApartmentInteractorDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
  }
}
