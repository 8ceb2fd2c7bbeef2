/*
 * Builds the Room database file through Koin with every migration AppDatabase lists, so data
 * modules can share one database.
 */
package ru.zenrara.valsavo.intercom.di

import androidx.room.Room

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

import ru.zenrara.valsavo.intercom.AppDatabase

/**
 * If no listed migration covers a schema version change, Room recreates the database and drops
 * stored data.
 */
internal val AppDatabaseFactory: Definition<AppDatabase> = {
    Room.databaseBuilder(
        androidContext(),
        AppDatabase::class.java,
        "domophoneDb.db"
    ).addMigrations(*AppDatabase.migrations.toTypedArray()).fallbackToDestructiveMigration().build()
}
