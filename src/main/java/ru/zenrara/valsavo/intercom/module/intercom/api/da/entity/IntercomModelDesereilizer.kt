/*
 * Converts one intercom JSON object into an IntercomModel for Gson. It reads each field by key and
 * fills in defaults when a value is absent or JSON null. Relay names come from the "relays"
 * object, and null entries fall back to the intercom's own names. Relays are kept only for generic
 * device categories, and only if at least one relay has a name. The nested SIP account is handed
 * back to the Gson context for deserialization.
 */
package ru.zenrara.valsavo.intercom.module.intercom.api.da.entity

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import ru.zenrara.valsavo.intercom.module.api.da.models.SipAccount

class IntercomModelDesereilizer : JsonDeserializer<IntercomModel?> {

    override fun deserialize(
        json: JsonElement,
        t: Type,
        ctx: JsonDeserializationContext
    ): IntercomModel {
        val jsonObject = json.asJsonObject

        val sipAccountJsonElement = jsonObject["sip_account"]?.takeIf { !it.isJsonNull }
        val renamedNameJsonElement = jsonObject["renamed_name"]?.takeIf { !it.isJsonNull }
        val nameJsonElement = jsonObject["name"]?.takeIf { !it.isJsonNull }
        val buildingIdJsonElement = jsonObject["building_id"]
        val videoJson = jsonObject["video"]?.takeIf { !it.isJsonNull }
        val deviceCategory = jsonObject["device_category"].asString
        val isGenericDevice = deviceCategory.contains("generic")

        // Each relay entry maps its string key to an Int, so key "2" becomes 2; a non-numeric key
        // makes toInt throw.
        val relays: Map<Int, String> = jsonObject.getAsJsonObject("relays")?.run {
            this.entrySet().associate {
                // toString returns JSON text, so a string value keeps its quotes and a JSON null
                // gives the text "null"; the quotes are removed below, so "\"Gate\"" ends as Gate.
                val humanName = it.value.toString()
                val validHumanName = if (humanName == "null") {
                    // For a null relay name the fallback order is human_name, then renamed_name,
                    // then name, and an empty string if all are missing.
                    jsonObject["human_name"]?.takeIf { !it.isJsonNull }?.asString ?: renamedNameJsonElement?.asString ?: nameJsonElement?.asString
                } else {
                    humanName
                }
                it.key.toInt() to (validHumanName
                    ?: "").replace("\"", "")
            }
        } ?: mapOf()

        // Relays without any names are treated as absent
        val isEmptyMap = jsonObject.getAsJsonObject("relays")?.entrySet()?.all { it.value.toString() == "null" } == true
        // An empty relays object also gives an empty map, because all() is true when there are no
        // entries.
        val validRelays = if (isEmptyMap) mapOf() else relays

        return IntercomModel(
            id = jsonObject["id"].asInt,
            scheme_id = jsonObject["scheme_id"]?.takeIf { !it.isJsonNull }?.asInt,
            building_id = buildingIdJsonElement?.takeIf { !it.isJsonNull }?.asString ?: "",
            pid = "",
            name = nameJsonElement?.asString ?: "Неизвестный домофон",
            human_name = jsonObject["human_name"]?.takeIf { !it.isJsonNull }?.asString,
            renamed_name = renamedNameJsonElement?.asString ?: "",
            kind = jsonObject["kind"].asString,
            ip_address = jsonObject["ip_address"].asString,
            entrance = jsonObject["entrance"].takeIf { !it.isJsonNull }?.asInt ?: -1,
            mode = jsonObject["mode"]?.takeIf { !it.isJsonNull }?.asString,
            sip_account = sipAccountJsonElement?.run {
                // Gson deserializes the nested object; if the result is not a SipAccount, the cast
                // gives null.
                ctx.deserialize<Any>(
                    this,
                    SipAccount::class.java
                ) as? SipAccount
            },
            rtsp_links_json = videoJson?.toString() ?: "[]",
            photo_url = jsonObject["photo_url"]?.asString ?: "",
            face_detection = jsonObject["face_detection"]?.asBoolean ?: false,
            relays = if (isGenericDevice) validRelays else mapOf(),
            checkpoint_relay_index = jsonObject["checkpoint_relay_index"]?.takeIf { !it.isJsonNull }?.asInt ?: 0
        )
    }
}
