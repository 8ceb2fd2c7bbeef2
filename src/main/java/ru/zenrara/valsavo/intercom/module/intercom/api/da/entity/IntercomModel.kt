/*
 * Serializable intercom record with a no-argument constructor that fills defaults and a copy
 * constructor. Equality and hashing use only id, so two models with the same id but different
 * fields are treated as the same object.
 */
package ru.zenrara.valsavo.intercom.module.intercom.api.da.entity

import java.io.Serializable
import ru.zenrara.valsavo.intercom.module.api.da.models.SipAccount

data class IntercomModel(
    val id: Int,
    val scheme_id: Int?,
    var building_id: String,
    var pid: String = "",
    val name: String,
    val human_name: String?,
    var renamed_name: String?,
    val kind: String,
    val ip_address: String,
    val entrance: Int?,
    val mode: String?,
    val sip_account: SipAccount?,
    val rtsp_links_json: String,
    val photo_url: String,
    val face_detection: Boolean,
    val relays: Map<Int, String>,
    val checkpoint_relay_index: Int
) : Serializable {
    /**
     * Defaults are id 0, empty strings, a null sip_account, face_detection false and an empty
     * relays map.
     */
    constructor() : this(0, 0, "", "", "", "", "", "", "", 0, "", null, "", "", false, emptyMap(), 0)


    /**
     * Field values are copied by reference, so the copy and the source share the same relays map
     * and sip_account instances.
     */
    constructor(value: IntercomModel) : this(
        value.id,
        value.scheme_id,
        value.building_id,
        value.pid,
        value.name,
        value.human_name,
        value.renamed_name,
        value.kind,
        value.ip_address,
        value.entrance,
        value.mode,
        value.sip_account,
        value.rtsp_links_json,
        value.photo_url,
        value.face_detection,
        value.relays,
        value.checkpoint_relay_index
    )

    /**
     * Two models with id 7 and different names compare equal, so a HashSet keeps only the first
     * one added.
     */
    override fun equals(other: Any?): Boolean {
        return other is IntercomModel && other.id == id
    }

    override fun hashCode(): Int = id
}
