/*
 * Only the empty string becomes null; a blank string such as " " is kept.
 */
package ru.zenrara.valsavo.intercom.utils

fun String.nullIfEmpty(): String? = if (isEmpty()) null else this
