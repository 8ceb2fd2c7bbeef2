// Koin 2.2.3 marks Module.rootScope and Module.definitions @PublishedApi internal; this module adds
// its BeanDefinitions through them, as Koin's own inline DSL does.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ru.zenrara.valsavo.intercom.di

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.module.addDefinition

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
    // SipSessionInteractor is not bound in this module. Some loaded module must provide it, or the
    // first lookup of this callback fails.
    // Override is off for every binding here. A second unnamed binding for any of these callback
    // types elsewhere is rejected.
    module.definitions.addDefinition(BeanDefinition(module.rootScope, SipSessionCallback::class, null,
        SipSessionCallbackDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
    module.definitions.addDefinition(BeanDefinition(module.rootScope, NotificationCallback::class, null,
        NotificationCallbackDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
    module.definitions.addDefinition(BeanDefinition(module.rootScope, LoggerCallback::class, null,
        LoggerCallbackDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
    module.definitions.addDefinition(BeanDefinition(module.rootScope, HeadsetButtonsCallback::class, null,
        HeadsetButtonsCallbackDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
    module.definitions.addDefinition(BeanDefinition(module.rootScope, CallTimeoutCallback::class, null,
        CallTimeoutCallbackDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
    // ApiCallback likewise depends on CallSessionInteractor from outside this module. Resolution
    // is lazy, so module load order does not matter. All modules only need to be loaded before the
    // first get.
    module.definitions.addDefinition(BeanDefinition(module.rootScope, ApiCallback::class, null,
        ApiCallbackDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
  }
}
