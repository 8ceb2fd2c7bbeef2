/*
 * Holds one phone dial code entry with its country name and number format.
 */
package ru.zenrara.valsavo.intercom.module.coutry_code

data class CountryCode(
    val code: String,
    val country: String,
    val format: String
)
