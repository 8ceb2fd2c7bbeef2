/*
 * Retrofit service with one suspend POST that uploads intercom migration data and returns a
 * bodiless Response whose status the caller checks.
 */
package ru.zenrara.valsavo.intercom.module.da_migration

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

import ru.zenrara.valsavo.intercom.module.da_migration.entity.MigrationIntercomData

interface DaMigrationApi {

    @POST("api/alfred/v1/personal/tmp_user_alfred_intercoms")
    suspend fun sendMigrationData(
        @Body body: MigrationIntercomData
    ): Response<Void>
}
