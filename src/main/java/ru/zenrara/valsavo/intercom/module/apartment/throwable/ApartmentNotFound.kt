/*
 * An Exception with no message or cause, so callers tell it apart by its type.
 */
package ru.zenrara.valsavo.intercom.module.apartment.throwable

class ApartmentNotFound : Exception()
