package ru.zenrara.valsavo.intercom.utils

import android.app.Activity
import kotlin.properties.ReadOnlyProperty

/**
 * Reads the activity's intent extra [key] on each access. A missing extra gives [default], and
 * with no default it throws.
 */
@Suppress("DEPRECATION", "UNCHECKED_CAST")
fun <T : Any> argNotNull(key: String, default: T? = null): ReadOnlyProperty<Activity, T> =
    ReadOnlyProperty { thisRef, _ ->
        thisRef.intent?.extras?.get(key) as T?
            ?: default
            ?: throw IllegalStateException("Intent extra \"$key\" is not set")
    }
