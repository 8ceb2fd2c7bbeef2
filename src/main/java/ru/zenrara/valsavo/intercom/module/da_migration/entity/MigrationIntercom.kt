/*
 * Holds one intercom's migrated settings: its id, name, position and favorite and hidden flags.
 */
package ru.zenrara.valsavo.intercom.module.da_migration.entity

data class MigrationIntercom(
    val intercomId: Int,
    val name: String,
    val order: Int,
    val isFavorite: Boolean,
    val isHidden: Boolean
)
