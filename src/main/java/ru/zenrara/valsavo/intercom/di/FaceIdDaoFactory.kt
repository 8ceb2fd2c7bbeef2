/*
 * Supplies FaceIdDao by reading it from the AppDatabase that Koin resolves, so all DAOs share one
 * database.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.definition.Definition

import ru.zenrara.valsavo.intercom.AppDatabase
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdDao

internal val FaceIdDaoFactory: Definition<FaceIdDao> = {
    get<AppDatabase>().faceIdDao
}
