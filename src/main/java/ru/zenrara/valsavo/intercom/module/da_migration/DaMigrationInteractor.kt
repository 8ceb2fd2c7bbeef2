/*
 * Reads the intercoms returned by IntercomDao.allDaIntercoms, maps each to a MigrationIntercom and
 * uploads the whole list in one request through DaMigrationApi.
 */
package ru.zenrara.valsavo.intercom.module.da_migration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Response

import ru.zenrara.valsavo.intercom.module.da_migration.entity.MigrationIntercom
import ru.zenrara.valsavo.intercom.module.da_migration.entity.MigrationIntercomData
import ru.zenrara.valsavo.intercom.module.intercom.db.dao.IntercomDao
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom

class DaMigrationInteractor(
    private val api: DaMigrationApi,
    private val dao: IntercomDao
) {

    /**
     * Runs on Dispatchers.IO so the DAO read and the request leave the caller's thread; an empty
     * list is still sent as an empty batch.
     */
    suspend fun migrate(): Response<Void> = withContext(Dispatchers.IO) {
        val migrationIntercoms = dao.allDaIntercoms().map { it.toMigrationIntercom() }
        api.sendMigrationData(MigrationIntercomData(migrationIntercoms))
    }

    private fun Intercom.toMigrationIntercom(): MigrationIntercom {
        // Arguments are positional, so their order must match MigrationIntercom's constructor: id,
        // name, order, favorite flag, hidden flag.
        return MigrationIntercom(intercomId, name, order, isFavorite, isHidden)
    }
}
