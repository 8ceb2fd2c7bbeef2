/*
 * Holds one event record tied to a property and a call number, with its timestamps kept as raw
 * strings; @SerializedName maps each snake_case key onto a camelCase property.
 */
package ru.zenrara.valsavo.intercom.module.api.da.models

import com.google.gson.annotations.SerializedName

class HistoryEvent(
    @SerializedName("id") val id: Int?,
    @SerializedName("property_id") val propertyId: Int?,
    @SerializedName("call_number") val callNumber: String?,
    @SerializedName("notified_at") val notifiedAt: String?,
    @SerializedName("finished_at") val finishedAt: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("updated_at") val updatedAt: String?
)
