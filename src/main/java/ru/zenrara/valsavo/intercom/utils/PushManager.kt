/*
 * Turns a push message's data map into a typed FirebasePush value. It understands two formats: a
 * flat one selected by a numeric push type, and one that carries a JSON string payload selected by
 * its event name. The map is wrapped in a JSONObject once, and then push dispatches on the format
 * keys to one private builder per variant. Builders read required fields with throwing getters, so
 * a missing or mistyped field makes push log the message and return Unknown.
 */
package ru.zenrara.valsavo.intercom.utils

import org.json.JSONArray
import org.json.JSONObject
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import timber.log.Timber

@Suppress("MemberVisibilityCanBePrivate")
class PushManager(messageData: Map<*, *>) {

    companion object {
        private const val TYPE = "push_type"
        private const val PAYLOAD = "json_payload"
        private const val EVENT = "event"
        private const val PROVIDER = "provider"
        /**
         * Provider used for payload-format incoming calls when the payload has no provider value
         * or an empty one.
         */
        const val PUSH_PROVIDER_IOT = "iot"
    }

    /**
     * The payload format yields the Iot variants and the flat format yields the Da variants, so
     * consumers can branch exhaustively with when.
     */
    sealed class FirebasePush {
        sealed class IncomingCallPush : FirebasePush() {
            data class DaIncomingCallPush(
                val sessionId: Int,
                val sessionNumber: String,
                val sessionStartedAt: String,
                val sessionProxy: String,
                val intercomId: Int,
                val intercomName: String,
                val intercomMode: String,
                val intercomPreview: String
            ) : IncomingCallPush()
            data class IotIncomingCallPush(
                val sessionId: Int,
                val sessionNumber: String,
                val sessionStartedAt: String,
                val sessionProxy: String,
                val intercomId: Int,
                val intercomName: String,
                val intercomPreview: String,
                val provider: String
            ) : IncomingCallPush()
        }

        sealed class EndCallPush : FirebasePush() {
            data class DaEndCallPush(
                val sessionId: Int,
                val sessionNumber: Int,
                val sessionStartedAt: String,
                val sessionEndedAt: String,
                val sessionProxy: String,
                val intercomId: Int,
                val intercomName: String,
                val intercomMode: String,
                val intercomPreview: String
            ) : EndCallPush()

            /**
             * Unlike the incoming variant, this one has no session number or provider, and it
             * carries a pickup flag derived from the payload.
             */
            data class IotEndCallPush(
                val sessionId: Int,
                val sessionStartedAt: String,
                val sessionEndedAt: String,
                val sessionProxy: String,
                val isPicked: Boolean,
                val intercomId: Int,
                val intercomName: String,
                val intercomPreview: String
            ) : EndCallPush()
        }

        data class DaInfoPush(
            val title: String,
            val message: String,
            val picture: String
        ) : FirebasePush()

        /**
         * Returned for an unrecognised type code or event, when neither format key is present, or
         * when any builder throws.
         */
        data object Unknown : FirebasePush()
    }

    private val json = JSONObject(messageData)

    /**
     * Only checks that a format key is present; the payload itself may still fail to parse, in
     * which case push returns Unknown.
     */
    val hasPayload
        get() = json.has(TYPE) || json.has(PAYLOAD)

    /**
     * Recomputed on every read, so each access parses the JSON again and builds a new object.
     */
    val push: FirebasePush
        get() {
            try {
                // The flat-format key is tested first, so a message carrying both keys is treated
                // as the flat format; for example push_type 2 goes to daEndCallPush.
                return when {
                    // push_type codes: 1 - incoming call, 2 - end of call, 3 - info
                    json.has(TYPE) -> when (json.getInt(TYPE)) {
                        1 -> daIncomingCallPush()
                        2 -> daEndCallPush()
                        3 -> daInfoPush()
                        else -> FirebasePush.Unknown
                    }
                    json.has(PAYLOAD) -> {
                        // The payload arrives as a string and must be parsed into its own object.
                        // A missing event key throws here and ends in Unknown.
                        when (JSONObject(json.getString(PAYLOAD)).getString(EVENT)) {
                            "CallSessionStart" -> iotIncomingCallPush()
                            "CallSessionEnd" -> iotEndCallPush()
                            else -> FirebasePush.Unknown
                        }
                    }
                    else -> FirebasePush.Unknown
                }
            } catch (e: Exception) {
                // Any exception from dispatch or from a builder ends here, and the whole message
                // is logged.
                Timber.e("Error parsing push $json")
                return FirebasePush.Unknown
            }
        }

    private fun iotIncomingCallPush(): FirebasePush.IncomingCallPush.IotIncomingCallPush {
        val payload = JSONObject(json.getString(PAYLOAD))
        // The relay list is itself a JSON string inside the payload, and only its first element is
        // used. An empty list yields null through runCatching, but a missing or malformed list
        // string throws outside it.
        val obj = JSONArray(payload.getString("target_relays")).runCatching { getJSONObject(0) }.getOrNull()
        return FirebasePush.IncomingCallPush.IotIncomingCallPush(
            sessionId = payload.getInt("call_session_id"),
            sessionNumber = payload.getString("call_session_identifier"),
            sessionStartedAt = payload.getString("notified_at"),
            sessionProxy = payload.getString("proxy"),
            intercomName = obj?.runCatching { getString("name") }?.getOrDefault("")
                ?.takeIf { it.isNotBlank() } ?: json.runCatching { getString("intercom_name") }.getOrNull() ?: App.mContext.getString(
                R.string.without_name
            ),
            intercomId = obj?.runCatching { getInt("id") }?.getOrDefault(0) ?: 0,
            intercomPreview = payload.getString("snapshot_url"),
            provider = payload.optString(PROVIDER).ifEmpty { null } ?: PUSH_PROVIDER_IOT,
        )
    }

    private fun iotEndCallPush(): FirebasePush.EndCallPush.IotEndCallPush {
        val payload = JSONObject(json.getString(PAYLOAD))
        val obj = JSONArray(payload.getString("target_relays")).runCatching { getJSONObject(0) }.getOrNull()
        return FirebasePush.EndCallPush.IotEndCallPush(
            sessionId = payload.getInt("call_session_id"),
            sessionStartedAt = payload.getString("notified_at"),
            sessionEndedAt = payload.getString("finished_at"),
            sessionProxy = payload.getString("proxy"),
            isPicked = !payload.isNull("pickedup_at") && payload.optString("pickedup_at").isNotEmpty(),
            intercomName = obj?.runCatching { getString("name") }?.getOrDefault("")
                ?.takeIf { it.isNotBlank() }
                ?: json.runCatching { getString("intercom_name") }.getOrNull() ?: App.mContext.getString(
                R.string.without_name
            ),
            intercomId = obj?.runCatching { getInt("id") }?.getOrDefault(0) ?: 0,
            intercomPreview = payload.getString("snapshot_url")
        )
    }

    /**
     * Every field is required and read from the top-level object; any absent key throws up to
     * push.
     */
    private fun daIncomingCallPush(): FirebasePush.IncomingCallPush.DaIncomingCallPush {
        return FirebasePush.IncomingCallPush.DaIncomingCallPush(
            sessionId = json.getInt("session_id"),
            sessionNumber = json.getString("session_number"),
            sessionStartedAt = json.getString("session_started_at"),
            sessionProxy = json.getString("session_proxy"),
            intercomId = json.getInt("intercom_id"),
            intercomName = json.getString("intercom_name"),
            intercomMode = json.getString("intercom_mode"),
            intercomPreview = json.getString("intercom_preview")
        )
    }

    private fun daEndCallPush(): FirebasePush.EndCallPush.DaEndCallPush {
        return FirebasePush.EndCallPush.DaEndCallPush(
            sessionId = json.getInt("session_id"),
            sessionNumber = json.getInt("session_number"),
            sessionStartedAt = json.getString("session_started_at"),
            sessionEndedAt = json.getString("session_ended_at"),
            sessionProxy = json.getString("session_proxy"),
            intercomId = json.getInt("intercom_id"),
            intercomName = json.getString("intercom_name"),
            intercomMode = json.getString("intercom_mode"),
            intercomPreview = json.getString("intercom_preview")
        )
    }

    /**
     * Needs all three info keys; a missing picture makes the whole push Unknown rather than
     * producing an info push without a picture.
     */
    private fun daInfoPush(): FirebasePush.DaInfoPush {
        return FirebasePush.DaInfoPush(
            title = json.getString("info_title"),
            message = json.getString("info_message"),
            picture = json.getString("info_picture")
        )
    }

}
