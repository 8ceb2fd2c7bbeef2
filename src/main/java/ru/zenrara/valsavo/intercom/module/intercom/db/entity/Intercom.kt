/*
 * Defines the Room row for a locally stored intercom and builds it from one of two sources: an
 * IntercomModel (provider DA) or an IoT Relay (provider IOT). Both factories flatten their source
 * into the same columns, fill placeholders where the source has nothing to match, and tag the row
 * with its provider. copyDynamicParams then merges a freshly built row into a stored one, so
 * identity, section, order and checkpoint index are kept, while the stored provider decides whose
 * favorite and hidden flags win.
 */
package ru.zenrara.valsavo.intercom.module.intercom.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import java.util.ArrayList
import ru.zenrara.valsavo.intercom.module.api.da.models.IntercomRtspVideo
import ru.zenrara.valsavo.intercom.module.intercom.IntercomSectionsInteractor
import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModel
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity.Relay
import ru.zenrara.valsavo.intercom.utils.mapper

/**
 * id is the Room-generated row key, left at 0 on new rows so an insert assigns one; intercomId
 * holds the id taken from the source model or relay, and the two are separate values.
 */
@Entity(tableName = Intercom.TABLE_NAME)
data class Intercom(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = COLUMN_ID) val id: Int = 0,
    @ColumnInfo(name = COLUMN_INTERCOM_ID) val intercomId: Int,
    @ColumnInfo(name = COLUMN_BUILDING_ID) var buildingId: Int,
    @ColumnInfo(name = COLUMN_DISTRICT_ID) var districtId: Int,
    @ColumnInfo(name = COLUMN_SECTION_ID) var sectionId: String,
    @ColumnInfo(name = COLUMN_NAME) val name: String,//renamed_name ?: name
    @ColumnInfo(name = COLUMN_RELAY1_NAME) val relay1name: String,//relays.first
    @ColumnInfo(name = COLUMN_RELAY2_NAME) val relay2name: String,//relays.last
    @ColumnInfo(name = COLUMN_MODE) val mode: String,//mode
    @ColumnInfo(name = COLUMN_KIND) val kind: String,//kind
    @ColumnInfo(name = COLUMN_RTSP_LINK) val rtspUrl: String?,//link from rtsp_links_json
    @ColumnInfo(name = COLUMN_PHOTO_URL) val photoUrl: String?,//photo_url
    @ColumnInfo(name = COLUMN_ORDER) val order: Int,
    @ColumnInfo(name = COLUMN_IS_FAVORITE) val isFavorite: Boolean = false,
    @ColumnInfo(name = COLUMN_IS_HIDDEN) val isHidden: Boolean = false,
    @ColumnInfo(name = COLUMN_FACE_DETECTION_ENABLED) val faceDetectionEnabled: Boolean = false,
    @ColumnInfo(name = COLUMN_PROVIDER) val provider: String = PROVIDER_DA,
    @ColumnInfo(name = COLUMN_CHECKPOINT_RELAY_INDEX) val checkPointRelayIndex: Int = 0
    ) {

    /**
     * Returns a copy with the incoming row's display fields, keeping this row's id, intercomId,
     * sectionId, order, provider and checkPointRelayIndex. Favorite and hidden come from the
     * incoming row only when this row's provider is IOT, where fromIotRelay reads them from relay
     * user settings; DA rows keep their stored flags.
     */
    fun copyDynamicParams(intercom: Intercom) = this.copy(
        buildingId = intercom.buildingId,
        districtId = intercom.districtId,
        name = intercom.name,
        relay1name = intercom.relay1name,
        relay2name = intercom.relay2name,
        mode = intercom.mode,
        kind = intercom.kind,
        rtspUrl = intercom.rtspUrl,
        photoUrl = intercom.photoUrl,
        isFavorite = if (provider == PROVIDER_IOT) intercom.isFavorite else this.isFavorite,
        isHidden = if (provider == PROVIDER_IOT) intercom.isHidden else this.isHidden,
        faceDetectionEnabled = intercom.faceDetectionEnabled
    )

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_INTERCOM_ID = "intercom_id"
        const val COLUMN_BUILDING_ID = "intercom_building_id"
        const val COLUMN_DISTRICT_ID = "intercom_district_id"
        const val COLUMN_SECTION_ID = "intercom_section_id"
        const val COLUMN_NAME = "intercom_name"
        const val COLUMN_RELAY1_NAME = "intercom_relay1_name"
        const val COLUMN_RELAY2_NAME = "intercom_relay2_name"
        const val COLUMN_MODE = "intercom_mode"
        const val COLUMN_KIND = "intercom_kind"
        const val COLUMN_RTSP_LINK = "intercom_rtsp_link"
        const val COLUMN_PHOTO_URL = "intercom_photo_url"
        const val COLUMN_ORDER = "intercom_order"
        const val COLUMN_IS_FAVORITE = "intercom_is_favorite"
        const val COLUMN_IS_HIDDEN = "intercom_is_hidden"
        const val COLUMN_FACE_DETECTION_ENABLED = "intercom_face_detection_enabled"
        const val COLUMN_PROVIDER = "intercom_provider"
        const val COLUMN_CHECKPOINT_RELAY_INDEX = "intercom_checkpoint_relay_index"

        const val DEFAULT_INTERCOM_MODE = "one_door"

        const val TABLE_NAME = "local_intercoms"

        // Values written to the provider column; copyDynamicParams tests for PROVIDER_IOT.
        const val PROVIDER_DA = "DA"
        const val PROVIDER_IOT = "IOT"

        // Builds a DA row; order, isFavorite and isHidden come from the caller, and sectionId and
        // districtId from propShot, with a null district stored as 0.
        fun fromIntercomModel(model: IntercomModel, propShot: IntercomSectionsInteractor.PropShort, order: Int = 0, isFavorite: Boolean = false, isHidden: Boolean = false) =
            Intercom(
                intercomId = model.id,
                buildingId = try {
                    // A building id that is not a number, such as "12a", is stored as 0, as is any
                    // exception thrown while converting.
                    model.building_id.toIntOrNull() ?: 0
                } catch (e: Exception) {
                    0
                },
                districtId = propShot.districtId ?: 0,
                sectionId = propShot.uid,
                // the deserializer gives "" for an intercom never renamed
                name = model.renamed_name?.ifEmpty { null } ?: model.name,
                relay1name = model.relays.let { map ->
                    if (map.isEmpty()) { "" } else { map.values.first() }
                },
                relay2name = model.relays.let { map ->
                    if (map.isEmpty()) { "" } else { map.values.last() }
                },
                mode = model.mode ?: DEFAULT_INTERCOM_MODE,
                kind = model.kind,
                rtspUrl = getRtspUrl(model),
                photoUrl = model.photo_url,
                order = order,
                isFavorite = isFavorite,
                isHidden = isHidden,
                faceDetectionEnabled = model.face_detection,
                provider = PROVIDER_DA,
                checkPointRelayIndex = model.checkpoint_relay_index)

        // Builds an IOT row; with no building, district, relay names, mode or kind on a relay, the
        // ids become -1, those strings become empty and checkPointRelayIndex stays 0. Favorite and
        // hidden fall back to false without user settings.
        fun fromIotRelay(relay: Relay, sectionId: String, isFaceDetection: Boolean, order: Int = 0) =
            Intercom(
                intercomId = relay.id,
                buildingId = -1,
                districtId = -1,
                sectionId = sectionId,
                name = relay.userSettings?.customName ?: relay.name,
                relay1name = "",
                relay2name = "",
                mode = "",
                kind = "",
                rtspUrl = relay.rtspUrl,
                photoUrl = relay.snapshotUrl,
                order = order,
                isFavorite = relay.userSettings?.isFavorite ?: false,
                isHidden = relay.userSettings?.isHidden ?: false,
                faceDetectionEnabled = isFaceDetection,
                provider = PROVIDER_IOT
            )

        // Parses rtsp_links_json as a list of IntercomRtspVideo and returns the first entry's
        // source; malformed JSON, an empty list or any other exception yields null.
        fun getRtspUrl(intercomModel: IntercomModel): String? = try {
            (mapper.typeFactory.constructCollectionType(ArrayList::class.java, IntercomRtspVideo::class.java)
                    .let { traffics -> mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
                        .configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true).readValue<List<IntercomRtspVideo>>(intercomModel.rtsp_links_json, traffics) } as List<IntercomRtspVideo>)[0].source
        } catch (e: Exception) { null }
    }

}
