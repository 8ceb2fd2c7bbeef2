/*
 * Carries one account's identity and contact details; only id and phone are non-null, and
 * middle_name defaults to null.
 */
package ru.zenrara.valsavo.intercom.module.api.da.models

import com.google.errorprone.annotations.Keep

@Keep
data class AccountInfo(
    val id: Int,
    val apartment_id: Int?,
    val number: String?,
    val first_name: String?,
    val middle_name: String? = null,
    val last_name: String?,
    val phone: String,
    val email: String?
)
