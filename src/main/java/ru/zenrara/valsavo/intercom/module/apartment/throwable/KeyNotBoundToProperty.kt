/*
 * An Exception subclass with no fields, message or cause; catch it by type.
 */
package ru.zenrara.valsavo.intercom.module.apartment.throwable

class KeyNotBoundToProperty : Exception()
