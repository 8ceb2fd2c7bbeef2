/*
 * Property delegate that lazily reads an Int extra from the owning Activity's intent, keyed by key
 * or the property name.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.add.photo

import android.app.Activity
import kotlin.reflect.KProperty

internal class IntentExtraProvider(private val key: String?) {
    operator fun provideDelegate(
        thisRef: Any?,
        prop: KProperty<*>,
    ): Lazy<Int?> =
        lazy { (thisRef as Activity).intent?.extras?.get(key ?: prop.name) as Int? }
}
