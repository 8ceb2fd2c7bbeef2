/*
 * Collects four Koin modules from Api into one list, built lazily on first access.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.module.Module

internal val ApiModulesList by lazy {
    listOf<Module>(Api.core, Api.auth, Api.da, Api.iot)
}
