/*
 * Model that the device API calls above decode into. Property names match the snake_case server
 * keys directly, and only id, kind, uid and account_id are non-nullable.
 */
package ru.zenrara.valsavo.intercom.module.customer_device.api.da.entity

import com.google.errorprone.annotations.Keep
import ru.zenrara.valsavo.intercom.module.api.da.models.SipAccount

@Keep
data class CustomerDevice(
    val id: Int,
    val model: String? = null,
    val kind: String,
    val uid: String,
    val os: String? = null,
    val push_token: String? = null,
    val hms_push_token: String? = null,
    val account_id: Int,
    val deleted_at: String? = null,
    val sip_account: SipAccount? = null
)
