package ru.zenrara.valsavo.intercom.utils

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property that holds its value only weakly: it reads null once the value has been collected.
 */
class WeakReferenceDelegate<T>(value: T? = null) : ReadWriteProperty<Any?, T?> {

    private var reference: WeakReference<T?> = WeakReference(value)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        reference = WeakReference(value)
    }
}
