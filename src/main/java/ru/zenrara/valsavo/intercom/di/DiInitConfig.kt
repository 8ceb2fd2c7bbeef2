/*
 * Sets up a Koin application by giving it the Android Application as its context and then loading
 * the module list exposed by Di.
 */
package ru.zenrara.valsavo.intercom.di

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication

internal class DiInitConfig(
    private val application: Application,
) : (KoinApplication) -> Unit {

    override fun invoke(app: KoinApplication) {
        app.androidContext(application)
        app.modules(Di.modules)
    }
}
