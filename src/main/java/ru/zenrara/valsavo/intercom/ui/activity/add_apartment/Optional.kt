/*
 * Sealed base of the optional wrapper; None is its empty case.
 */
package ru.zenrara.valsavo.intercom.ui.activity.add_apartment

sealed class Optional<out T> {
    abstract val isPresent: Boolean
}
