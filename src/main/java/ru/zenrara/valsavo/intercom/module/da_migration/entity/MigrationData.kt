/*
 * Wraps the intercom migration parameters in one object.
 */
package ru.zenrara.valsavo.intercom.module.da_migration.entity

data class MigrationData(
    val params: MigrationIntercomData
)
