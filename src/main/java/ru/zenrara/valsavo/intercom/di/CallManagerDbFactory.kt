/*
 * Builds the call manager's Room database from the application context, for Koin to run when a
 * CallManagerDb is first requested.
 */
package ru.zenrara.valsavo.intercom.di

import androidx.room.Room
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.module.callmanager.cache.CallManagerDb

internal object CallManagerDbFactory : Function2<Scope, DefinitionParameters, CallManagerDb> {
    /**
     * If the schema version changes and no migration is registered, Room drops and recreates the
     * tables, so cached rows are lost instead of the build failing.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = Room
	.databaseBuilder(
		scope.androidApplication(),
		CallManagerDb::class.java,
		"call_manager_db.db"
	)
	.fallbackToDestructiveMigration()
	.build()
}
