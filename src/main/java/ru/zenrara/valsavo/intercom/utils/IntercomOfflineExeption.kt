/*
 * Exception for an intercom that is offline; its message carries the given intercom id.
 */
package ru.zenrara.valsavo.intercom.utils

class IntercomOfflineExeption(intercomId: Int) : Exception("Intercom with id = $intercomId is offline")
