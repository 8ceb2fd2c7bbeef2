// Koin 2.2.3 marks Module.rootScope and Module.definitions @PublishedApi internal; this module adds
// its BeanDefinitions through them, as Koin's own inline DSL does.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ru.zenrara.valsavo.intercom.di

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.module.addDefinition
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.module.callmanager.callback.ApiCallback
import ru.zenrara.valsavo.intercom.module.callmanager.callback.CallTimeoutCallback
import ru.zenrara.valsavo.intercom.module.callmanager.callback.HeadsetButtonsCallback
import ru.zenrara.valsavo.intercom.module.callmanager.callback.LoggerCallback
import ru.zenrara.valsavo.intercom.module.callmanager.callback.NotificationCallback
import ru.zenrara.valsavo.intercom.module.callmanager.callback.SipSessionCallback

/**
 * Registers the six call-manager callbacks as unnamed, lazily created singletons. Each callback
 * class therefore has exactly one instance per Koin application.
 */
internal object CallManagerModule : Function1<Module, Unit> {
  override operator fun invoke(module: Module): Unit {
    val defResource:Function2<Scope, DefinitionParameters, SipSessionCallback> =
        SipSessionCallbackDefinition
    // SipSessionInteractor is not bound in this module. Some loaded module must provide it, or the
    // first lookup of this callback fails.
    val definition0 = BeanDefinition(module.rootScope, SipSessionCallback::class, null,
        defResource, Kind.Single, emptyList(), module.makeOptions(false, false))
    // Override is off for every binding here. A second unnamed binding for any of these callback
    // types elsewhere is rejected.
    module.definitions.addDefinition(definition0)
    val defResource_1:Function2<Scope, DefinitionParameters, NotificationCallback> =
        NotificationCallbackDefinition
    val definition1 = BeanDefinition(module.rootScope, NotificationCallback::class, null,
        defResource_1, Kind.Single, emptyList(), module.makeOptions(false, false))
    module.definitions.addDefinition(definition1)
    val defResource_2:Function2<Scope, DefinitionParameters, LoggerCallback> =
        LoggerCallbackDefinition
    val definition2 = BeanDefinition(module.rootScope, LoggerCallback::class, null, defResource_2,
        Kind.Single, emptyList(), module.makeOptions(false, false))
    module.definitions.addDefinition(definition2)
    val defResource_3:Function2<Scope, DefinitionParameters, HeadsetButtonsCallback> =
        HeadsetButtonsCallbackDefinition
    val definition3 = BeanDefinition(module.rootScope, HeadsetButtonsCallback::class, null,
        defResource_3, Kind.Single, emptyList(), module.makeOptions(false, false))
    module.definitions.addDefinition(definition3)
    val defResource_4:Function2<Scope, DefinitionParameters, CallTimeoutCallback> =
        CallTimeoutCallbackDefinition
    val definition4 = BeanDefinition(module.rootScope, CallTimeoutCallback::class, null,
        defResource_4, Kind.Single, emptyList(), module.makeOptions(false, false))
    module.definitions.addDefinition(definition4)
    // ApiCallback likewise depends on CallSessionInteractor from outside this module. Resolution
    // is lazy, so module load order does not matter. All modules only need to be loaded before the
    // first get.
    val defResource_5:Function2<Scope, DefinitionParameters, ApiCallback> = ApiCallbackDefinition
    val definition5 = BeanDefinition(module.rootScope, ApiCallback::class, null, defResource_5,
        Kind.Single, emptyList(), module.makeOptions(false, false))
    module.definitions.addDefinition(definition5)
  }
}
