/*
 * Formats epoch milliseconds into display strings and converts to and from a zone-less ISO-style
 * timestamp, using a new SimpleDateFormat per call in the default locale and time zone.
 */
package ru.zenrara.valsavo.intercom.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Text must start with the yyyy-MM-dd'T'HH:mm:ss pattern; parse ignores trailing characters and
 * throws ParseException on a mismatch.
 */
@SuppressLint("SimpleDateFormat")
fun isoTimestampToLong(timestamp: String): Long = getIsoDateFormat().parse(timestamp)?.time!!

@SuppressLint("SimpleDateFormat")
fun onlyDate(millis: Long) =
    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(millis))

@SuppressLint("SimpleDateFormat")
fun onlyTime(millis: Long) =
    SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(millis))

@SuppressLint("SimpleDateFormat")
fun dayWithMonth(millis: Long) =
    SimpleDateFormat("dd MMMM", Locale.getDefault()).format(Date(millis))

@SuppressLint("SimpleDateFormat")
fun Long.getFullDate() =
    SimpleDateFormat("d MMMM, HH:mm", Locale.getDefault()).format(Date(this))

@SuppressLint("SimpleDateFormat")
fun toIsoTimestamp(millis: Long): String = getIsoDateFormat().format(Date(millis))

@SuppressLint("SimpleDateFormat")
private fun getIsoDateFormat(): SimpleDateFormat =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
