/*
 * Every helper works through value, which is the Some payload or null otherwise. So an empty
 * Optional acts the same way everywhere: orElse calls other, map and flatMap return None,
 * ifPresent does nothing, and asIterable returns an empty list.
 */
@file:JvmName("OptionalKt")

package ru.zenrara.valsavo.intercom.ui.activity.add_apartment

fun <T : Any> T?.asOptional(): Optional<T> = when (this) {
    null -> None
    else -> Some(this)
}

fun <T> Optional<T>.orElse(other: () -> T): T =
        value ?: other()

inline fun <T, U> Optional<T>.map(mapper: (T) -> U): Optional<U> =
        value?.let { Some(mapper(it)) } ?: None

inline fun <T, U> Optional<T>.flatMap(mapper: (T) -> Optional<U>): Optional<U> =
        value?.let { mapper(it) } ?: None


fun <T> Optional<T>.ifPresent(consumer: (T) -> Unit) {
    value?.let { consumer(it) }
}

/**
 * Returns the same instance when the predicate passes, and None otherwise.
 */
inline fun <T : Any> Optional<T>.filter(predicate: (T) -> Boolean): Optional<T> =
        if (value?.takeIf { predicate(it) } != null) this else None

val <T> Optional<T>.value: T?
    get() = if (this is Some) value else null

fun <T : Any> Optional<T>.asIterable(): Iterable<T> =
        listOfNotNull(value)
