/*
 * Defines the Room database that holds intercoms and their sections, call history events, face
 * entries, meters, cameras and their section groups. It also keeps the chain of schema migrations
 * that brings an on-device file from version 12 up to 30. Room generates the DAO implementations
 * behind the abstract properties, and the companion exposes one shared instance resolved from the
 * Koin container plus the `migrations` list for the database builder. Each migration runs raw SQL
 * on the open database; most rebuild a table by renaming the old one, creating the new shape,
 * copying rows and dropping the old copy. The 22→23 step also reads legacy values from
 * UserRepository preferences, turns them into rows and removes the preference keys it used.
 */
package ru.zenrara.valsavo.intercom

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import org.json.JSONArray
import org.koin.core.component.get
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.api.da.models.IntercomRtspVideo
import ru.zenrara.valsavo.intercom.module.cameras.db.cameras.Camera
import ru.zenrara.valsavo.intercom.module.cameras.db.cameras.CamerasDao
import ru.zenrara.valsavo.intercom.module.cameras.db.sections.CameraSection
import ru.zenrara.valsavo.intercom.module.cameras.db.sections.CameraSectionsDao
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdDao
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdLocal
import ru.zenrara.valsavo.intercom.module.history.db.dao.CallHistoryEventDao
import ru.zenrara.valsavo.intercom.module.history.db.entity.CallHistoryEvent
import ru.zenrara.valsavo.intercom.module.intercom.db.dao.IntercomDao
import ru.zenrara.valsavo.intercom.module.intercom.db.dao.IntercomSectionDao
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.IntercomSection
import ru.zenrara.valsavo.intercom.module.meters.db.meters.Meter
import ru.zenrara.valsavo.intercom.module.meters.db.meters.MetersDao
import ru.zenrara.valsavo.intercom.module.meters.db.sections.MeterSection
import ru.zenrara.valsavo.intercom.module.meters.db.sections.MeterSectionsDao
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.utils.mapper
import ru.zenrara.valsavo.intercom.utils.nullIfEmpty
import ru.zenrara.valsavo.intercom.utils.toList
import timber.log.Timber

/**
 * The entity list and version describe the schema Room checks when the file is opened; with
 * exportSchema false no schema JSON is written. A file at a lower version is upgraded by chaining
 * the Migration objects whose start and end versions link it to 30, so raising the version needs a
 * matching migration added to `migrations`.
 */
@Database(
    entities = [
        Intercom::class,
        IntercomSection::class,
        CallHistoryEvent::class,
        FaceIdLocal::class,
        Meter::class,
        MeterSection::class,
        Camera::class,
        CameraSection::class,
    ],
    version = 30,
    exportSchema = false
)
/**
 * Abstract because Room generates the concrete subclass at build time from the annotation above.
 */
abstract class AppDatabase : RoomDatabase() {

    /**
     * Each abstract DAO property is implemented by Room's generated code and returns a DAO that
     * works on this database instance.
     */
    abstract val intercomDao: IntercomDao
    abstract val intercomSectionDao: IntercomSectionDao

    abstract val callHistoryDao: CallHistoryEventDao

    abstract val faceIdDao: FaceIdDao

    abstract val metersDao: MetersDao

    abstract val meterSectionDao: MeterSectionsDao

    abstract val camerasDao: CamerasDao

    abstract val cameraSectionDao: CameraSectionsDao

    companion object {
        /**
         * Resolved from the Koin container the first time it is read, so the container must
         * already hold an AppDatabase definition by then; SYNCHRONIZED makes concurrent first
         * readers wait and all receive the same instance.
         */
        val db: AppDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Di.get<AppDatabase>()
        }

        /**
         * Lazy is needed here: companion properties initialise in declaration order and the
         * MIGRATION_* values are declared below, so an eager list would be built before they are
         * assigned and would hold nulls. Room picks each step by its from/to versions, so the
         * order of entries does not set the run order.
         */
        val migrations by lazy {
            arrayListOf(
                MIGRATION_12_13,
                MIGRATION_14_15,
                MIGRATION_15_16,
                MIGRATION_16_17,
                MIGRATION_17_18,
                MIGRATION_18_19,
                MIGRATION_19_20,
                MIGRATION_20_21,
                MIGRATION_21_22,
                MIGRATION_22_23,
                MIGRATION_23_24,
                MIGRATION_24_25,
                MIGRATION_25_26,
                MIGRATION_26_27,
                MIGRATION_27_28,
                MIGRATION_28_29,
                MIGRATION_29_30,
            )
        }

        /**
         * Rebuilds both tables so every intercom refers to a property row through a foreign key on
         * intercom_pid. The old tables are renamed first, which keeps their data readable while
         * the new ones take the original names.
         */
        private val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE intercomList RENAME TO intercomList_old")
                db.execSQL("ALTER TABLE propertyList RENAME TO propertyList_old")
                db.execSQL("CREATE TABLE IF NOT EXISTS `propertyList` (`property_id` TEXT NOT NULL, `property_human_address` TEXT NOT NULL, PRIMARY KEY(`property_id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `intercomList` (`intercom_id` INTEGER NOT NULL, `intercom_scheme_id` INTEGER, `intercom_building_id` TEXT NOT NULL, `intercom_pid` TEXT, `intercom_name` TEXT NOT NULL, `intercom_human_name` TEXT, `intercom_renamed_name` TEXT, `intercom_kind` TEXT NOT NULL, `intercom_ip_address` TEXT NOT NULL, `intercom_entrance` INTEGER, `intercom_mode` TEXT, `intercom_rtsp_links` TEXT NOT NULL, `sip_account_ex_user` INTEGER, `sip_account_alias` TEXT, `sip_account_password` TEXT, `sip_account_proxy` TEXT, `sip_account_realm` TEXT, `sip_account_ex_enable` INTEGER, `sip_account_valsavo_request_success` INTEGER, `sip_account_id` INTEGER, PRIMARY KEY(`intercom_id`), FOREIGN KEY(`intercom_pid`) REFERENCES `propertyList`(`property_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // Placeholder parent row whose id every copied intercom receives as its pid, so
                // the foreign key has a row to reference. Old property rows are not copied and are
                // lost when propertyList_old is dropped below.
                db.execSQL("INSERT INTO `propertyList` (`property_id`, `property_human_address`) VALUES ('-1', 'fake')")
                // Copies columns by name, with the constant '-1' in place of the old pid; OR
                // IGNORE skips a row that breaks a constraint instead of aborting the migration.
                db.execSQL("""
                    INSERT OR IGNORE INTO `intercomList` 
                     (`intercom_id`, `intercom_scheme_id`, `intercom_building_id`, `intercom_pid`, `intercom_name`, `intercom_human_name`, `intercom_renamed_name`, `intercom_kind`, `intercom_ip_address`, `intercom_entrance`, `intercom_mode`, `intercom_rtsp_links`, `sip_account_ex_user`, `sip_account_alias`, `sip_account_password`, `sip_account_proxy`, `sip_account_realm`, `sip_account_ex_enable`, `sip_account_valsavo_request_success`, `sip_account_id`)
                    SELECT `intercom_id`, `intercom_scheme_id`, `intercom_building_id`,      '-1', `intercom_name`, `intercom_human_name`, `intercom_renamed_name`, `intercom_kind`, `intercom_ip_address`, `intercom_entrance`, `intercom_mode`, `intercom_rtsp_links`, `sip_account_ex_user`, `sip_account_alias`, `sip_account_password`, `sip_account_proxy`, `sip_account_realm`, `sip_account_ex_enable`, `sip_account_valsavo_request_success`, `sip_account_id`
                    FROM intercomList_old
                    """.trimIndent())
                // Dropped only after the copy, because the SELECT above reads from
                // intercomList_old.
                db.execSQL("DROP TABLE IF EXISTS intercomList_old")
                db.execSQL("DROP TABLE IF EXISTS propertyList_old")
            }
        }

        private val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Same rename, create and copy rebuild; `column_id` becomes the NOT NULL primary
                // key.
                db.execSQL("ALTER TABLE `call_session` RENAME TO `temp_call_session_table`")

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `call_session` (" +
                            "`intercom_name` TEXT, " +
                            "`photo_url` TEXT, " +
                            "`answered_customer_device_ids` TEXT, " +
                            "`hangup` INTEGER, " +
                            "`column_id` INTEGER NOT NULL, " +
                            "`id` INTEGER, " +
                            "`propertyId` INTEGER, " +
                            "`callNumber` TEXT, " +
                            "`notifiedAt` TEXT, " +
                            "`finishedAt` TEXT, " +
                            "`createdAt` TEXT, " +
                            "`updatedAt` TEXT, " +
                            "PRIMARY KEY(`column_id`))"
                )

                // SELECT * copies by column position, so this works only when the old table has
                // the same twelve columns in the same order; a different column count makes the
                // statement fail.
                db.execSQL("INSERT INTO `call_session` SELECT * FROM `temp_call_session_table`")
                db.execSQL("DROP TABLE `temp_call_session_table`")
            }
        }

        private val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Table that the 17→18 step drops again.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS incoming_call_sessions (" +
                            "id INTEGER NOT NULL, " +
                            "proxy TEXT NOT NULL, " +
                            "timestamp INTEGER NOT NULL, " +
                            "PRIMARY KEY(id)" +
                            ")"
                )
            }
        }

        private val MIGRATION_16_17 = object : Migration(16, 17) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Favourite intercoms move from preferences into a table of ids.
                db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))")

                // Reads legacy favourite flags through UserRepository, so that object has to be
                // usable while the database is still being opened; each entry with fav set
                // contributes its id.
                val legacyFavList = UserRepository.intercomFavInfo.filter { it.fav }.map { it.id }
                legacyFavList.forEach {
                    // The id is converted with toInt() and written straight into the SQL text.
                    db.execSQL("INSERT INTO `favorites` VALUES (${it.toInt()})")
                }
            }
        }

        private val MIGRATION_17_18 = object : Migration(17, 18) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Removes the table created in 15→16 together with any rows it holds.
                db.execSQL("DROP TABLE IF EXISTS `incoming_call_sessions`")
            }
        }

        private val MIGRATION_18_19 = object : Migration(18, 19) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Mirrors the favourites step for hidden intercoms: each legacy entry with hidden
                // set adds its id as a row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `hidden` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))")

                val hiddenList = UserRepository.intercomHiddenInfo.filter { it.hidden }.map { it.id }
                hiddenList.forEach {
                    db.execSQL("INSERT INTO `hidden` VALUES (${it.toInt()})")
                }
            }
        }

        private val MIGRATION_19_20 = object : Migration(19, 20) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Creates the local face cache table with both a local id and a separate serverId.
                db.execSQL("CREATE TABLE IF NOT EXISTS `face_id_cache` (`id` INTEGER NOT NULL, `photoFile` TEXT NOT NULL, `photoUrl` TEXT NOT NULL, `title` TEXT NOT NULL, `serverId` INTEGER NOT NULL, `state` TEXT NOT NULL, PRIMARY KEY(`id`))")
            }
        }

        /**
         * Rebuild that keeps only photoUrl and title and reuses the old serverId as the new key;
         * photoFile, state and the old local id are discarded. Because of OR IGNORE, when two old
         * rows share a serverId only the first one inserted survives.
         */
        private val MIGRATION_20_21 = object : Migration(20, 21) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // rename table
                db.execSQL("ALTER TABLE `face_id_cache` RENAME TO `face_id_cache_old`")
                // create new table
                db.execSQL("CREATE TABLE IF NOT EXISTS `face_id_cache` (`id` INTEGER NOT NULL, `photoUrl` TEXT NOT NULL, `title` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // copy old values
                // `id` takes the value of the old `serverId`
                db.execSQL("INSERT OR IGNORE INTO `face_id_cache` (`id`, `photoUrl`, `title`) " +
                        "SELECT `serverId`, `photoUrl`, `title` " +
                        "FROM `face_id_cache_old`")
                // drop old table
                db.execSQL("DROP TABLE IF EXISTS `face_id_cache_old`")
            }
        }

        private val MIGRATION_21_22 = object : Migration(21, 22) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite needs a default when a NOT NULL column is added to a table that may
                // already hold rows; every existing intercom receives that default.
                db.execSQL("ALTER TABLE `intercomList` ADD COLUMN `intercom_photo_url` TEXT NOT NULL DEFAULT ''")
            }
        }

        private val MIGRATION_22_23 = object : Migration(22, 23) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // New intercom table; its primary key `id` is filled below with each row's
                // position in the migrated list, while intercom_id keeps the identifier read from
                // the old table.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `local_intercoms` (`id` INTEGER NOT NULL, " +
                            "`intercom_id` INTEGER NOT NULL, " +
                            "`intercom_building_id` INTEGER NOT NULL, " +
                            "`intercom_district_id` INTEGER NOT NULL DEFAULT -1, " +
                            "`intercom_section_id` TEXT NOT NULL, " +
                            "`intercom_name` TEXT NOT NULL, " +
                            "`intercom_mode` TEXT NOT NULL, " +
                            "`intercom_kind` TEXT NOT NULL, " +
                            "`intercom_rtsp_link` TEXT, " +
                            "`intercom_photo_url` TEXT, " +
                            "`intercom_order` INTEGER NOT NULL, " +
                            "`intercom_is_hidden` INTEGER NOT NULL, " +
                            "`intercom_is_favorite` INTEGER NOT NULL, PRIMARY KEY(`id`))"
                )

                // Section table that replaces propertyList; section_is_expanded stores the expand
                // state as 1 or 0.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `intercom_section` (`section_id` TEXT NOT NULL, " +
                            "`section_name` TEXT NOT NULL, " +
                            "`section_is_expanded` INTEGER NOT NULL, PRIMARY KEY(`section_id`))"
                )

                // Each row of the old table becomes an Intercom model; the cursor is closed right
                // after the list is built.
                val intercomsCursor = db.query("SELECT * FROM `intercomList`")
                val oldIntercomList = intercomsCursor
                    .toList {
                        // Holds the parsed RTSP entries. It stays empty when the stored JSON is
                        // null, malformed or of another shape, because the catch below swallows
                        // the exception, and rtspUrl then becomes null.
                        val intercomList = mutableListOf<IntercomRtspVideo>()
                        try {
                            val intercomRtspLinks =
                                it.getString(it.getColumnIndexOrThrow("intercom_rtsp_links"))
                            // Builds an ArrayList-of-IntercomRtspVideo type so Jackson
                            // deserialises each element into that class instead of generic maps.
                            val type = mapper.typeFactory
                                .constructCollectionType(ArrayList::class.java, IntercomRtspVideo::class.java)
                            // configure changes the shared `mapper` object itself, so these parser
                            // and generator features stay enabled for every later use of it; only
                            // the first parsed entry's source is kept.
                            intercomList.addAll(
                                mapper
                                    .configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
                                    .configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true)
                                    .readValue(intercomRtspLinks, type)
                            )
                        } catch (e: Exception) {}

                        // Maps old columns onto the new model. The renamed name wins over the
                        // original when it is not null, a null mode becomes "one_door", and fields
                        // absent from the old schema take fixed values: district -1, empty relay
                        // names and order -1, which the ordering code below treats as not yet
                        // ordered.
                        Intercom(
                            intercomId = it.getInt(it.getColumnIndexOrThrow("intercom_id")),
                            buildingId = try {
                                // intercom_building_id was TEXT; a null or non-numeric value makes
                                // toInt() throw and the id falls back to 0.
                                it.getString(it.getColumnIndexOrThrow("intercom_building_id")).toInt()
                            } catch (e: Exception) {
                                0
                            },
                            districtId = -1,
                            sectionId = it.getString(it.getColumnIndexOrThrow("intercom_pid")),
                            name = it.getString(it.getColumnIndexOrThrow("intercom_renamed_name"))
                                ?: it.getString(it.getColumnIndexOrThrow("intercom_name")),
                            relay1name = "",
                            relay2name = "",
                            mode = it.getString(it.getColumnIndexOrThrow("intercom_mode")) ?: "one_door",
                            kind = it.getString(it.getColumnIndexOrThrow("intercom_kind")),
                            rtspUrl = intercomList.getOrNull(0)?.source,
                            photoUrl = it.getString(it.getColumnIndexOrThrow("intercom_photo_url")).nullIfEmpty(),
                            order = -1,
                        )
                    }
                // Closed before the next query so only one cursor is open at a time.
                intercomsCursor.close()

                // Reads the ids written by the 16→17 step.
                val favoritesCursor = db.query("SELECT * FROM `favorites`")
                val favoritesIds = favoritesCursor
                    .toList { it.getInt(it.getColumnIndexOrThrow("id")) }
                favoritesCursor.close()

                // Marks an intercom as favourite when its intercom_id is in the list; the others
                // are kept unchanged.
                val intercomListFav = oldIntercomList.map {
                    if (favoritesIds.contains(it.intercomId)) {
                        it.copy(isFavorite = true)
                    } else {
                        it
                    }
                }

                // Reads the ids written by the 18→19 step.
                val hiddenCursor = db.query("SELECT * FROM `hidden`")
                val hiddenIds = hiddenCursor
                    .toList { it.getInt(it.getColumnIndexOrThrow("id")) }
                hiddenCursor.close()

                // Same matching as for favourites, applied to the already flagged list so both
                // flags can be set on one intercom.
                val intercomListHid = intercomListFav.map {
                    if (hiddenIds.contains(it.intercomId)) {
                        it.copy(isHidden = true)
                    } else {
                        it
                    }
                }

                // Each old property row becomes a section keeping its id and address text as name;
                // the list is mutable so the favourites section and expand flags can be added.
                val sectionsCursor = db.query("SELECT * FROM `propertyList`")
                val oldSectionsList = sectionsCursor
                    .toList {
                        IntercomSection(
                            id = it.getString(it.getColumnIndexOrThrow("property_id")),
                            name = it.getString(it.getColumnIndexOrThrow("property_human_address")),
                        )
                    }.toMutableList()

                // The favourites section is put at index 0 only when at least one intercom is a
                // favourite, which shifts every property section by one; the saved groupIndex
                // values below are read against this shifted list.
                if (intercomListHid.any { it.isFavorite }) {
                    oldSectionsList.add(0, IntercomSection.createFavoriteSection())
                }
                sectionsCursor.close()

                // restore sections expanding statuses
                if (UserRepository.preferences.contains("user_intercoms_expand_status")
                    && oldSectionsList.isNotEmpty()) {
                    // The saved value is a JSON array of objects with groupIndex and expanded;
                    // both a missing value (default "[]") and a stored "[]" skip parsing.
                    val sectionsString = UserRepository.preferences
                        .getString("user_intercoms_expand_status", "[]")

                    if (sectionsString != "[]") {
                        try {
                            val jsonArray = JSONArray(sectionsString)
                            for (i in 0 until jsonArray.length()) {
                                val groupId = jsonArray.getJSONObject(i).getInt("groupIndex")
                                val isExpanded = jsonArray.getJSONObject(i).getBoolean("expanded")
                                // An index past the end is skipped. Example: with a favourites
                                // section and two properties the size is 3, so groupIndex 1
                                // updates the first property and groupIndex 3 is ignored.
                                if (groupId < oldSectionsList.size) {
                                    val section = oldSectionsList[groupId].copy(isExpanded = isExpanded)
                                    // removeAt followed by add at the same index swaps in the copy
                                    // without moving any other section.
                                    oldSectionsList.removeAt(groupId)
                                    oldSectionsList.add(groupId, section)
                                }
                            }
                        } catch (e: Exception) {
                            // A parse error stops the loop but keeps the sections already updated,
                            // and the migration carries on.
                            Timber.e(e)
                            Timber.d("Error while migrating sections expand status")
                        }
                    }

                    // Removed whether parsing worked or not, so this conversion runs once; when
                    // the section list is empty the key is left in place.
                    UserRepository.preferences.edit().remove("user_intercoms_expand_status").apply()
                }

                // Starts from the list with favourite and hidden flags applied; each section
                // processed below replaces its own slice of it.
                var totalIntercoms = intercomListHid

                // restore intercoms order
                if (UserRepository.preferences.contains("user_intercoms_position")) {
                    try {
                        // The saved value is an array of objects with headerName and an intercoms
                        // array of objects with id; a section is matched by its name, and a header
                        // with no matching section is skipped by continue.
                        val jsonArray = JSONArray(UserRepository.preferences.getString("user_intercoms_position", "[]"))
                        if (jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val item = jsonArray.getJSONObject(i)
                                val sectionName = item.getString("headerName")
                                val sectionId = oldSectionsList.find { it.name == sectionName }?.id ?: continue

                                // Only intercoms of the matched section take part in its
                                // reordering.
                                val sectionIntercoms = totalIntercoms.filter { it.sectionId == sectionId }

                                val orderedIntercoms = sectionIntercoms.toMutableList()
                                val sectionOrders = item.getJSONArray("intercoms")
                                // When the saved list for a section is empty the section is left
                                // untouched and its intercoms keep order -1.
                                if (sectionOrders.length() > 0) {
                                    // Walks the saved ids in order: each one found is removed and
                                    // appended with order j, so listed intercoms end up after
                                    // unlisted ones and in saved order. Ids not present in this
                                    // section are skipped, which leaves a gap in the numbers.
                                    for (j in 0 until sectionOrders.length()) {
                                        val intercomId = sectionOrders.getJSONObject(j).getInt("id")
                                        val intercom = orderedIntercoms.find { it.intercomId == intercomId }

                                        intercom ?: continue
                                        orderedIntercoms.remove(intercom)
                                        orderedIntercoms.add(intercom.copy(order = j))
                                    }

                                    // комнаты у которых есть новые интеркомы с дефолтным порядком (идут после всех загруженных)
                                    if (orderedIntercoms.any { it.order == -1 }) {
                                        // The maximum is -1 only when every intercom in the
                                        // section still has -1. Example: intercoms A(1), B(2),
                                        // C(3) with saved ids [3, 1] give [B(-1), C(0), A(1)];
                                        // maxOrder is 1, B becomes MAX_VALUE, sorting gives [C, A,
                                        // B] and renumbering gives 0, 1, 2.
                                        val maxOrder = orderedIntercoms.maxByOrNull { it.order }?.order

                                        val reordered = if (maxOrder != null && maxOrder >= 0) {
                                            orderedIntercoms.map {
                                                if (it.order == -1) {
                                                    it.copy(order = Integer.MAX_VALUE)
                                                } else {
                                                    it
                                                }
                                            }.sortedBy { it.order }.toMutableList()
                                        } else {
                                            // When nothing in the section matched a saved id, the
                                            // current list order is kept and only renumbered.
                                            orderedIntercoms
                                        }

                                        // Renumbering also closes gaps left by missing ids.
                                        // mapIndexed builds a new list before clear() runs, which
                                        // matters because `reordered` can be the same object as
                                        // orderedIntercoms.
                                        val renumbered = reordered.mapIndexed { index, intercom ->
                                            intercom.copy(order = index)
                                        }
                                        orderedIntercoms.clear()
                                        orderedIntercoms.addAll(renumbered)
                                    }

                                    // The section's intercoms are moved to the end of
                                    // totalIntercoms, so the final list follows the order in which
                                    // sections appear in the saved array.
                                    totalIntercoms = totalIntercoms.toMutableList().apply {
                                        removeAll { it.sectionId == sectionId }
                                        addAll(orderedIntercoms)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // An exception leaves totalIntercoms with the sections handled so far;
                        // intercoms in later sections keep order -1.
                        Timber.e(e)
                        Timber.d("Error while migrating intercoms order")
                    }

                    // Removed even after a failure so the old ordering is not read again.
                    UserRepository.preferences.edit().remove("user_intercoms_position").apply()
                }

                // The list index becomes the row id, so ids follow each intercom's final position
                // in totalIntercoms. Values are passed as bound arguments, and the flags are
                // stored as 1 or 0 because SQLite has no separate boolean type.
                totalIntercoms.forEachIndexed { index, intercom ->
                    val isFavorite = if (intercom.isFavorite) 1 else 0
                    val isHidden = if (intercom.isHidden) 1 else 0

                    db.execSQL(
                        "INSERT OR IGNORE INTO `local_intercoms` (`id`, `intercom_id`, `intercom_building_id`, `intercom_district_id`, `intercom_section_id`, `intercom_name`, `intercom_mode`, `intercom_kind`, `intercom_rtsp_link`, `intercom_photo_url`, `intercom_order`, `intercom_is_hidden`, `intercom_is_favorite`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        arrayOf<Any?>(index, intercom.intercomId, intercom.buildingId, intercom.districtId, intercom.sectionId, intercom.name, intercom.mode, intercom.kind, intercom.rtspUrl, intercom.photoUrl, intercom.order, isHidden, isFavorite)
                    )
                }

                // Sections are written in list order, favourites first when present; OR IGNORE
                // keeps the first section when two share an id.
                oldSectionsList.forEach {
                    val isExpanded = if (it.isExpanded) 1 else 0
                    db.execSQL(
                        "INSERT OR IGNORE INTO `intercom_section` (`section_id`, `section_name`, `section_is_expanded`) VALUES (?, ?, ?)",
                        arrayOf<Any?>(it.id, it.name, isExpanded)
                    )
                }

                // The old tables are dropped last, after every cursor above has been read.
                db.execSQL("DROP TABLE IF EXISTS `intercomList`")
                db.execSQL("DROP TABLE IF EXISTS `propertyList`")
                db.execSQL("DROP TABLE IF EXISTS `favorites`")
                db.execSQL("DROP TABLE IF EXISTS `hidden`")
            }
        }

        /**
         * Rebuild that adds intercom_face_detection_enabled; the column is left out of the copy,
         * so every copied row gets its default of 0.
         */
        private val MIGRATION_23_24 = object : Migration(23, 24) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE `local_intercoms` RENAME TO `local_intercoms_old`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `local_intercoms` (`id` INTEGER NOT NULL, " +
                            "`intercom_id` INTEGER NOT NULL, " +
                            "`intercom_building_id` INTEGER NOT NULL, " +
                            "`intercom_district_id` INTEGER NOT NULL DEFAULT -1, " +
                            "`intercom_section_id` TEXT NOT NULL, " +
                            "`intercom_name` TEXT NOT NULL, " +
                            "`intercom_mode` TEXT NOT NULL, " +
                            "`intercom_kind` TEXT NOT NULL, " +
                            "`intercom_rtsp_link` TEXT, " +
                            "`intercom_photo_url` TEXT, " +
                            "`intercom_order` INTEGER NOT NULL, " +
                            "`intercom_is_hidden` INTEGER NOT NULL, " +
                            "`intercom_is_favorite` INTEGER NOT NULL, " +
                            "`intercom_face_detection_enabled` INTEGER NOT NULL DEFAULT 0, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
                db.execSQL(
                    "INSERT OR IGNORE INTO `local_intercoms` (`id`, `intercom_id`, `intercom_building_id`, `intercom_district_id`, `intercom_section_id`, `intercom_name`, `intercom_mode`, `intercom_kind`, `intercom_rtsp_link`, `intercom_photo_url`, `intercom_order`, `intercom_is_hidden`, `intercom_is_favorite`) " +
                            "SELECT `id`, `intercom_id`, `intercom_building_id`, `intercom_district_id`, `intercom_section_id`, `intercom_name`, `intercom_mode`, `intercom_kind`, `intercom_rtsp_link`, `intercom_photo_url`, `intercom_order`, `intercom_is_hidden`, `intercom_is_favorite` " +
                            "FROM `local_intercoms_old`"
                )
                db.execSQL("DROP TABLE IF EXISTS `local_intercoms_old`")
            }
        }

        /**
         * Rebuild that adds intercom_provider; it is left out of the INSERT column list, so every
         * copied row takes the column default, while face detection values are carried over.
         */
        private val MIGRATION_24_25 = object : Migration(24, 25) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE `local_intercoms` RENAME TO `local_intercoms_old`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `local_intercoms` (`id` INTEGER NOT NULL, " +
                            "`intercom_id` INTEGER NOT NULL, " +
                            "`intercom_building_id` INTEGER NOT NULL, " +
                            "`intercom_district_id` INTEGER NOT NULL DEFAULT -1, " +
                            "`intercom_section_id` TEXT NOT NULL, " +
                            "`intercom_name` TEXT NOT NULL, " +
                            "`intercom_mode` TEXT NOT NULL, " +
                            "`intercom_kind` TEXT NOT NULL, " +
                            "`intercom_rtsp_link` TEXT, " +
                            "`intercom_photo_url` TEXT, " +
                            "`intercom_order` INTEGER NOT NULL, " +
                            "`intercom_is_hidden` INTEGER NOT NULL, " +
                            "`intercom_is_favorite` INTEGER NOT NULL, " +
                            "`intercom_face_detection_enabled` INTEGER NOT NULL DEFAULT 0, " +
                            "`intercom_provider` TEXT DEFAULT 'DA' NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )

                db.execSQL(
                    "INSERT OR IGNORE INTO `local_intercoms` (`id`, `intercom_id`, `intercom_building_id`, `intercom_district_id`, `intercom_section_id`, `intercom_name`, `intercom_mode`, `intercom_kind`, `intercom_rtsp_link`, `intercom_photo_url`, `intercom_order`, `intercom_is_hidden`, `intercom_is_favorite`, `intercom_face_detection_enabled`) " +
                            "SELECT `id`, `intercom_id`, `intercom_building_id`, `intercom_district_id`, `intercom_section_id`, `intercom_name`, `intercom_mode`, `intercom_kind`, `intercom_rtsp_link`, `intercom_photo_url`, `intercom_order`, `intercom_is_hidden`, `intercom_is_favorite`, `intercom_face_detection_enabled` " +
                            "FROM `local_intercoms_old`"
                )
                db.execSQL("DROP TABLE IF EXISTS `local_intercoms_old`")
            }
        }

        /**
         * Drops the old call session table with its rows, so call history starts empty in the new
         * table.
         */
        private val MIGRATION_25_26 = object : Migration(25, 26) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `call_session`")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `call_history_events` " +
                            "(`id` INTEGER NOT NULL, " +
                            "`event_id` INTEGER NOT NULL, " +
                            "`started_at` INTEGER NOT NULL, " +
                            "`ended_at` INTEGER NOT NULL, " +
                            "`is_picked` INTEGER NOT NULL, " +
                            "`snapshot` TEXT, " +
                            "`provider` TEXT NOT NULL, " +
                            "`name` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
            }
        }

        /**
         * Meters table keyed by id, with current_value and month_value allowed to be null.
         */
        private val MIGRATION_26_27 = object : Migration(26, 27) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `meters` " +
                            "(`current_value` TEXT, " +
                            "`geo_unit_short_name` TEXT NOT NULL, " +
                            "`id` INTEGER NOT NULL, " +
                            "`kind` TEXT NOT NULL, " +
                            "`month_value` TEXT, " +
                            "`serial` TEXT NOT NULL, " +
                            "`status` TEXT NOT NULL, " +
                            "`title` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
            }
        }

        /**
         * AUTOINCREMENT makes SQLite assign ids to new section rows and never reuse the id of a
         * deleted row.
         */
        private val MIGRATION_27_28 = object : Migration(27, 28) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `meter_sections` " +
                            "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`name` TEXT NOT NULL, " +
                            "`isExpanded` INTEGER NOT NULL)"
                )
            }
        }

        /**
         * Creates the camera table and its section table; the sections use the same AUTOINCREMENT
         * layout as meter_sections.
         */
        private val MIGRATION_28_29 = object : Migration(28, 29) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `cameras` (`live_snapshot_url` TEXT, " +
                            "`name` TEXT NOT NULL, " +
                            "`rtsp_url` TEXT, " +
                            "`geo_unit_short_name` TEXT NOT NULL, " +
                            "`id` INTEGER NOT NULL, PRIMARY KEY(`id`))"
                )
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `camera_sections` " +
                            "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`name` TEXT NOT NULL, " +
                            "`isExpanded` INTEGER NOT NULL)"
                )
            }
        }

        /**
         * Drops local_intercoms with all its rows instead of copying them, so after this step the
         * intercom table is empty. The new table has an AUTOINCREMENT id, relay name columns and
         * no column defaults; its definition must match the Intercom entity, since Room checks the
         * table against the entity once migrations finish.
         */
        private val MIGRATION_29_30 = object : Migration(29, 30) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS local_intercoms")
                db.execSQL("CREATE TABLE IF NOT EXISTS local_intercoms ("
                        + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`intercom_id` INTEGER NOT NULL, "
                        + "`intercom_building_id` INTEGER NOT NULL, "
                        + "`intercom_district_id` INTEGER NOT NULL, "
                        + "`intercom_section_id` TEXT NOT NULL, "
                        + "`intercom_name` TEXT NOT NULL, "
                        + "`intercom_relay1_name` TEXT NOT NULL, "
                        + "`intercom_relay2_name` TEXT NOT NULL, "
                        + "`intercom_mode` TEXT NOT NULL, "
                        + "`intercom_kind` TEXT NOT NULL, "
                        + "`intercom_rtsp_link` TEXT, "
                        + "`intercom_photo_url` TEXT, "
                        + "`intercom_order` INTEGER NOT NULL, "
                        + "`intercom_is_favorite` INTEGER NOT NULL, "
                        + "`intercom_is_hidden` INTEGER NOT NULL, "
                        + "`intercom_face_detection_enabled` INTEGER NOT NULL, "
                        + "`intercom_provider` TEXT NOT NULL)")
            }
        }
    }
}
