/*
 * Supplies Koin with an RTSP URL refresh interactor built around the IoT cameras API resolved from
 * the scope.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.module.cameras.CameraRtspUrlRefreshInteractor
import ru.zenrara.valsavo.intercom.module.cameras.api.IotCamerasApi

internal object CameraRtspUrlRefreshInteractorFactory : Function2<Scope, DefinitionParameters, CameraRtspUrlRefreshInteractor> {
    /**
     * The definition parameters are ignored, so the instance depends only on the resolved
     * IotCamerasApi.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = CameraRtspUrlRefreshInteractor(
        scope.get<IotCamerasApi>()
    )
}
