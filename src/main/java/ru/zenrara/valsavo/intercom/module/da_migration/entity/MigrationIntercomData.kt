/*
 * Groups the migrated intercom entries that MigrationData carries as its params.
 */
package ru.zenrara.valsavo.intercom.module.da_migration.entity

data class MigrationIntercomData(
    val intercoms: List<MigrationIntercom>
)
