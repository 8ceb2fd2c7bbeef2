package ru.zenrara.valsavo.intercom.utils

import kotlin.reflect.KProperty

/**
 * Interface for an object that provides lazy delegates.
 */
interface LazyProvider<in A, out T : Any> {

    /**
     * Returns a lazy delegate for the [thisRef]
     */
    operator fun provideDelegate(
            thisRef: A,
            prop: KProperty<*>
    ): Lazy<T>
}
