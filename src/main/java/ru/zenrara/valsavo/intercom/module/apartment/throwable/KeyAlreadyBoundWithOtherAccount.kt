/*
 * A bare Exception subclass with no message, matched by its type alone.
 */
package ru.zenrara.valsavo.intercom.module.apartment.throwable

class KeyAlreadyBoundWithOtherAccount : Exception()
