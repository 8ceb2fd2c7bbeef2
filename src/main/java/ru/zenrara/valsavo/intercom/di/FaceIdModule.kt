/*
 * Koin module registering the face ID DAO and multipart interactor as singletons.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.dsl.module

internal val faceId = module {
    single(definition = FaceIdDaoFactory)
    single(definition = FaceIdMultipartInteractorFactory)
}
