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
    // Kind.Single with createdAtStart off means one Resources instance per Koin application, built
    // on first lookup. The null qualifier lets get<Resources>() find it without a name.
    // Override is off, so another unnamed Resources binding in a module loaded alongside this one
    // is rejected instead of silently replacing it.
    module.definitions.addDefinition(BeanDefinition(module.rootScope, Resources::class, null,
        resourcesDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
    module.definitions.addDefinition(BeanDefinition(module.rootScope, NotificationManager::class, null,
        notificationManagerDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
    module.definitions.addDefinition(BeanDefinition(module.rootScope, ClipboardManager::class, null,
        clipboardManagerDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
    module.definitions.addDefinition(BeanDefinition(module.rootScope, AudioManager::class, null,
        audioManagerDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
    module.definitions.addDefinition(BeanDefinition(module.rootScope, PowerManager::class, null,
        powerManagerDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
    module.definitions.addDefinition(BeanDefinition(module.rootScope, KeyguardManager::class, null,
        keyguardManagerDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
    module.definitions.addDefinition(BeanDefinition(module.rootScope, ConnectivityManager::class, null,
        connectivityManagerDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
    module.definitions.addDefinition(BeanDefinition(module.rootScope, WifiManager::class, null,
        wifiManagerDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
    module.definitions.addDefinition(BeanDefinition(module.rootScope, BluetoothManager::class, null,
        bluetoothManagerDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
    // Every consumer shares the same LocalBroadcastManager instance from this binding, so senders
    // and receivers obtained through injection meet on one object.
    module.definitions.addDefinition(BeanDefinition(module.rootScope, LocalBroadcastManager::class, null,
        localBroadcastManagerDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
    // A ContentResolver binding means classes can query providers without holding a Context
    // themselves. Like the others, it is created once and then reused.
    module.definitions.addDefinition(BeanDefinition(module.rootScope, ContentResolver::class, null,
        contentResolverDefinition, Kind.Single, emptyList(), module.makeOptions(false, false)))
  }
}
