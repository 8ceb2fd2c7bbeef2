/*
 * Gson model for one page of call sessions.
 */
package ru.zenrara.valsavo.intercom.module.history.api.da.entity

import com.google.gson.annotations.SerializedName

class CallHistoryResponse(
    @SerializedName("call_sessions") val callSessions: List<CallSessionResponse>
)
