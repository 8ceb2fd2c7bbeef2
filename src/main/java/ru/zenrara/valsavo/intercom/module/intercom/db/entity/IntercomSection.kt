/*
 * Room row for a named, collapsible group of intercoms, plus a factory for the fixed favorites
 * group.
 */
package ru.zenrara.valsavo.intercom.module.intercom.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R

@Entity(tableName = IntercomSection.TABLE_NAME)
data class IntercomSection(
    @PrimaryKey
    @ColumnInfo(name = COLUMN_ID) val id: String,
    @ColumnInfo(name = COLUMN_NAME) val name: String,
    @ColumnInfo(name = COLUMN_IS_EXPANDED) val isExpanded: Boolean = true
    ) {
    companion object {
        const val COLUMN_ID = "section_id"
        const val COLUMN_NAME = "section_name"
        const val COLUMN_IS_EXPANDED = "section_is_expanded"

        const val TABLE_NAME = "intercom_section"

        /**
         * Fixed id, so the favorites section maps to a single primary-key row.
         */
        const val FAVORITE_SECTION_ID = "favorite_section"

        /**
         * The name comes from a string resource through the app context; isExpanded keeps its
         * default of true.
         */
        fun createFavoriteSection(): IntercomSection = IntercomSection(
            id = FAVORITE_SECTION_ID,
            name = App.mContext.getString(R.string.faved)
        )
    }
}
