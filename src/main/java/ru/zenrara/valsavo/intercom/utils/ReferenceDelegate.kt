/*
 * Factories for a WeakReferenceDelegate, created empty or with an initial value.
 */
package ru.zenrara.valsavo.intercom.utils

fun <T: Any?> weak(): WeakReferenceDelegate<T> {
    return WeakReferenceDelegate()
}

fun <T: Any?> weak(value: T): WeakReferenceDelegate<T> {
    return WeakReferenceDelegate(value)
}
