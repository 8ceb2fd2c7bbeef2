/*
 * Declares the cameras feature in a Koin module: two DAOs read from AppDatabase and three
 * interactors. Each is a singleton that its factory object builds on first request.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.module.Module
import ru.zenrara.valsavo.intercom.module.cameras.CameraRtspUrlRefreshInteractor
import ru.zenrara.valsavo.intercom.module.cameras.CamerasInteractor
import ru.zenrara.valsavo.intercom.module.cameras.db.CameraSectionsInteractor
import ru.zenrara.valsavo.intercom.module.cameras.db.cameras.CamerasDao
import ru.zenrara.valsavo.intercom.module.cameras.db.sections.CameraSectionsDao

internal object CamerasModule : Function1<Module, Unit> {

    override fun invoke(module: Module) {
        // AppDatabase and IotCamerasApi are not declared in this module, yet the factories resolve
        // them. Another module loaded into the same Koin context has to provide them.
        module.run {
            // Dao
            single<CamerasDao>(override = false, createdAtStart = false, definition = CamerasDaoFactory)
            // CamerasInteractor and CameraSectionsInteractor both resolve this one singleton, so
            // they share the same DAO instance.
            single<CameraSectionsDao>(override = false, createdAtStart = false, definition = CameraSectionsDaoFactory)

            // Interactor
            single<CamerasInteractor>(override = false, createdAtStart = false, definition = CamerasInteractorFactory)
            single<CameraSectionsInteractor>(override = false, createdAtStart = false, definition = CameraSectionsInteractorFactory)
            // Unlike the other two interactors, this one depends only on the IoT cameras API and
            // on neither DAO.
            single<CameraRtspUrlRefreshInteractor>(override = false, createdAtStart = false, definition = CameraRtspUrlRefreshInteractorFactory)
        }
    }
}
