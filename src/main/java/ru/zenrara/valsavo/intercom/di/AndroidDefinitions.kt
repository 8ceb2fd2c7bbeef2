/*
 * Koin definition lambdas that produce Android platform objects: resources, system service
 * managers, a LocalBroadcastManager and a ContentResolver. Each lambda runs only when its type is
 * resolved, so androidContext() needs Koin to have been started with a context by then.
 */
package ru.zenrara.valsavo.intercom.di

import android.app.KeyguardManager
import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.PowerManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/*
 * The factories AndroidModule registers. Each takes its platform object from the application
 * context Koin was started with.
 */

internal val resourcesDefinition: Definition<Resources> = { androidContext().resources }

/**
 * getSystemService returns Object, and the as cast narrows it to the manager type; if the service
 * is unavailable and null comes back, this non-null cast throws at resolution time.
 */
internal val notificationManagerDefinition: Definition<NotificationManager> =
    { androidContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

internal val clipboardManagerDefinition: Definition<ClipboardManager> =
    { androidContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager }

internal val audioManagerDefinition: Definition<AudioManager> =
    { androidContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager }

internal val powerManagerDefinition: Definition<PowerManager> =
    { androidContext().getSystemService(Context.POWER_SERVICE) as PowerManager }

internal val keyguardManagerDefinition: Definition<KeyguardManager> =
    { androidContext().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager }

internal val connectivityManagerDefinition: Definition<ConnectivityManager> =
    { androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }

internal val wifiManagerDefinition: Definition<WifiManager> =
    { androidContext().getSystemService(Context.WIFI_SERVICE) as WifiManager }

internal val bluetoothManagerDefinition: Definition<BluetoothManager> =
    { androidContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager }

/**
 * Uses LocalBroadcastManager's own getInstance instead of getSystemService, since it is not a
 * system service.
 */
internal val localBroadcastManagerDefinition: Definition<LocalBroadcastManager> =
    { LocalBroadcastManager.getInstance(androidContext()) }

/**
 * Read from the context property, like resources, with no cast.
 */
internal val contentResolverDefinition: Definition<ContentResolver> =
    { androidContext().contentResolver }
