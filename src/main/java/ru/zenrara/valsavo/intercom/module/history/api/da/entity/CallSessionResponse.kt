/*
 * Gson model for one entry of a call-session page. It wraps the HistoryEvent together with the
 * intercom name, photo URL, answering device ids and hangup flag.
 */
package ru.zenrara.valsavo.intercom.module.history.api.da.entity

import com.google.gson.annotations.SerializedName

import ru.zenrara.valsavo.intercom.module.api.da.models.HistoryEvent

class CallSessionResponse(
    @SerializedName("call_session") val historyEvent: HistoryEvent,
    @SerializedName("intercom_name") val intercomName: String,
    @SerializedName("photo_url") val photoUrl: String,
    @SerializedName("answered_customer_device_ids") val answeredCustomerDeviceIds: List<Int>,
    @SerializedName("hangup") val hangup: Boolean
)
