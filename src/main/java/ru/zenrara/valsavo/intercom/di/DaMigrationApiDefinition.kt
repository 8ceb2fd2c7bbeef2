/*
 * Gives Koin a factory for DaMigrationApi that pulls the shared HTTP client and JSON serializer
 * from the container and passes them to Api.createIotApi.
 */
package ru.zenrara.valsavo.intercom.di

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.apiIotUrl
import ru.zenrara.valsavo.intercom.module.da_migration.DaMigrationApi

internal object DaMigrationApiDefinition : (Scope, DefinitionParameters) -> DaMigrationApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DaMigrationApi {
        // Resolution fails here if no OkHttpClient or Gson definition is loaded.
        val okHttpClient: OkHttpClient = scope.get()
        val gson: Gson = scope.get()

        return Api.createIotApi(okHttpClient, gson, apiIotUrl, DaMigrationApi::class.java)
    }
}
