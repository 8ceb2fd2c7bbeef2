// Koin 2.2.3 marks Module.rootScope and Module.definitions @PublishedApi internal; this module adds
// its BeanDefinitions through them, as Koin's own inline DSL does.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ru.zenrara.valsavo.intercom.di

import android.app.KeyguardManager
import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.res.Resources
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.PowerManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.module.addDefinition
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Registers the platform services as unnamed singletons in the module's root scope. Each block
 * pairs one type with its factory.
 */
internal object AndroidModule : Function1<Module, Unit> {
  /**
   * Registration order does not matter here. No factory runs during registration; each runs the
   * first time its type is requested.
   */
  override operator fun invoke(module: Module): Unit {
    val defResource:Function2<Scope, DefinitionParameters, Resources> = resourcesDefinition
    // Kind.Single with createdAtStart off means one Resources instance per Koin application, built
    // on first lookup. The null qualifier lets get<Resources>() find it without a name.
    val definition0 = BeanDefinition(module.rootScope, Resources::class, null, defResource, Kind.Single,
        emptyList(), module.makeOptions(false, false))
    // Override is off, so another unnamed Resources binding in a module loaded alongside this one
    // is rejected instead of silently replacing it.
    module.definitions.addDefinition(definition0)
    val defResource_1:Function2<Scope, DefinitionParameters, NotificationManager> =
        notificationManagerDefinition
    val definition1 = BeanDefinition(module.rootScope, NotificationManager::class, null,
        defResource_1, Kind.Single, emptyList(), module.makeOptions(false, false))
    module.definitions.addDefinition(definition1)
    val defResource_2:Function2<Scope, DefinitionParameters, ClipboardManager> =
        clipboardManagerDefinition
    val definition2 = BeanDefinition(module.rootScope, ClipboardManager::class, null,
        defResource_2, Kind.Single, emptyList(), module.makeOptions(false, false))
    module.definitions.addDefinition(definition2)
    val defResource_3:Function2<Scope, DefinitionParameters, AudioManager> = audioManagerDefinition
    val definition3 = BeanDefinition(module.rootScope, AudioManager::class, null, defResource_3,
        Kind.Single, emptyList(), module.makeOptions(false, false))
    module.definitions.addDefinition(definition3)
    val defResource_4:Function2<Scope, DefinitionParameters, PowerManager> = powerManagerDefinition
    val definition4 = BeanDefinition(module.rootScope, PowerManager::class, null, defResource_4,
        Kind.Single, emptyList(), module.makeOptions(false, false))
    module.definitions.addDefinition(definition4)
    val defResource_5:Function2<Scope, DefinitionParameters, KeyguardManager> =
        keyguardManagerDefinition
    val definition5 = BeanDefinition(module.rootScope, KeyguardManager::class, null,
        defResource_5, Kind.Single, emptyList(), module.makeOptions(false, false))
    module.definitions.addDefinition(definition5)
    val defResource_6:Function2<Scope, DefinitionParameters, ConnectivityManager> =
        connectivityManagerDefinition
    val definition6 = BeanDefinition(module.rootScope, ConnectivityManager::class, null,
        defResource_6, Kind.Single, emptyList(), module.makeOptions(false, false))
    module.definitions.addDefinition(definition6)
    val defResource_7:Function2<Scope, DefinitionParameters, WifiManager> = wifiManagerDefinition
    val definition7 = BeanDefinition(module.rootScope, WifiManager::class, null, defResource_7,
        Kind.Single, emptyList(), module.makeOptions(false, false))
    module.definitions.addDefinition(definition7)
    val defResource_8:Function2<Scope, DefinitionParameters, BluetoothManager> =
        bluetoothManagerDefinition
    val definition8 = BeanDefinition(module.rootScope, BluetoothManager::class, null,
        defResource_8, Kind.Single, emptyList(), module.makeOptions(false, false))
    module.definitions.addDefinition(definition8)
    val defResource_9:Function2<Scope, DefinitionParameters, LocalBroadcastManager> =
        localBroadcastManagerDefinition
    // Every consumer shares the same LocalBroadcastManager instance from this binding, so senders
    // and receivers obtained through injection meet on one object.
    val definition9 = BeanDefinition(module.rootScope, LocalBroadcastManager::class, null,
        defResource_9, Kind.Single, emptyList(), module.makeOptions(false, false))
    module.definitions.addDefinition(definition9)
    val defResource_10:Function2<Scope, DefinitionParameters, ContentResolver> =
        contentResolverDefinition
    // A ContentResolver binding means classes can query providers without holding a Context
    // themselves. Like the others, it is created once and then reused.
    val definition10 = BeanDefinition(module.rootScope, ContentResolver::class, null,
        defResource_10, Kind.Single, emptyList(), module.makeOptions(false, false))
    module.definitions.addDefinition(definition10)
  }
}
