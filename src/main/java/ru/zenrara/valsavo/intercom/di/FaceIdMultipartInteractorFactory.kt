/*
 * Builds FaceIdMultipartInteractor around the FaceIdApi resolved from Koin; creation fails if
 * FaceIdApi has no loaded binding.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.definition.Definition

import ru.zenrara.valsavo.intercom.module.faceId.FaceIdMultipartInteractor
import ru.zenrara.valsavo.intercom.module.faceId.api.FaceIdApi

internal val FaceIdMultipartInteractorFactory: Definition<FaceIdMultipartInteractor> =
    { FaceIdMultipartInteractor(get<FaceIdApi>()) }
