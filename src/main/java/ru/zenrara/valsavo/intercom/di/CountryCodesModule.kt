package ru.zenrara.valsavo.intercom.di

import org.koin.android.ext.koin.androidContext
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.dsl.module

import ru.zenrara.valsavo.intercom.module.coutry_code.CountryCodeProvider
import ru.zenrara.valsavo.intercom.ui.activity.country_code.CountryCodeSelectViewModel

/**
 * The provider is a single instance shared app-wide, and the view model gets it through get().
 */
internal val countryCodes = module {

    single { CountryCodeProvider(androidContext()) }

    viewModel {
        CountryCodeSelectViewModel(
            get()
        )
    }
}
