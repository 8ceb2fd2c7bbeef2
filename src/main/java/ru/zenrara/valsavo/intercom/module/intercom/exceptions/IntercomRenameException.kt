/*
 * An Exception subclass with no message or cause, so only its type distinguishes it.
 */
package ru.zenrara.valsavo.intercom.module.intercom.exceptions

class IntercomRenameException: Exception()
