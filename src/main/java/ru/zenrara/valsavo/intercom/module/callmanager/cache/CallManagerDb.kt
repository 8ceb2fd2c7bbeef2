/*
 * Room database for the sip_sessions table, exposed as one lazily built, process-wide instance
 * that uses the application context.
 */
package ru.zenrara.valsavo.intercom.module.callmanager.cache

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import ru.zenrara.valsavo.intercom.App

@Database(
    entities = [
        SipSession::class
    ],
    version = 1
)
abstract class CallManagerDb : RoomDatabase() {

    abstract fun getSipSessionsDao(): SipSessionDao

    companion object {
        val db: CallManagerDb by lazy {
            // A schema version mismatch drops and recreates the tables instead of migrating them,
            // so stored sessions are lost.
            Room.databaseBuilder(
                App.mContext,
                CallManagerDb::class.java,
                DB_NAME
            ).fallbackToDestructiveMigration().build()
        }

        const val DB_NAME: String = "call_manager_db.db"
    }
}
