/*
 * The empty Optional case: isPresent is false, and value gives null.
 */
package ru.zenrara.valsavo.intercom.ui.activity.add_apartment

data object None : Optional<Nothing>() {
    override val isPresent: Boolean = false
}
