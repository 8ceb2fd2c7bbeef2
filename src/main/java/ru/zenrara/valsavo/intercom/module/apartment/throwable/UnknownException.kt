/*
 * An Exception subclass holding no message, so its class is the only signal.
 */
package ru.zenrara.valsavo.intercom.module.apartment.throwable

class UnknownException : Exception()
