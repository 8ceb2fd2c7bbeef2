package ru.zenrara.valsavo.intercom.ui.activity.add_apartment

/**
 * A present value. Covariant like Optional, so Some<Child> fits an Optional<Parent>.
 */
data class Some<out T>(val value: T) : Optional<T>() {
    override val isPresent: Boolean = true
}
