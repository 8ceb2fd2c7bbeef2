/*
 * Carries only a non-null accountId, which @SerializedName binds to the account_id key.
 */
package ru.zenrara.valsavo.intercom.module.api.da.models

import com.google.errorprone.annotations.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RegistrationResponse(
    @SerializedName("account_id") val accountId: Int
)
