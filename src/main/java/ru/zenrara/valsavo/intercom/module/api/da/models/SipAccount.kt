/*
 * Holds one SIP account's credentials, proxy, realm and flags as a serializable value, and names
 * the table and columns used to store it, with every column name carrying the sip_account_ prefix.
 */
package ru.zenrara.valsavo.intercom.module.api.da.models

import com.google.errorprone.annotations.Keep
import java.io.Serializable

/**
 * Only ex_user is non-null, so every other property may be absent and readers must handle null.
 */
@Keep
data class SipAccount(
    val ex_user: Int,
    val alias: String?,
    val password: String?,
    val proxy: String?,
    val realm: String?,
    val ex_enable: Boolean?,
    val valsavo_request_success: Boolean?,
    val id: Int?,
) : Serializable {
    companion object {
        const val TABLE_NAME = "sipAccount"

        // Columns
        const val COLUMN_EX_USER = "sip_account_ex_user"
        const val COLUMN_ALIAS = "sip_account_alias"
        const val COLUMN_PASSWORD = "sip_account_password"
        const val COLUMN_PROXY = "sip_account_proxy"
        const val COLUMN_REALM = "sip_account_realm"
        const val COLUMN_EX_ENABLE = "sip_account_ex_enable"
        const val COLUMN_VALSAVO_REQUEST_SUCCESS = "sip_account_valsavo_request_success"
        const val COLUMN_ID = "sip_account_id"
    }
}
