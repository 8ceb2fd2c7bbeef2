package ru.zenrara.valsavo.intercom.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The provider is a single instance shared app-wide, and the view model gets it through Di.inject().
 */
internal val countryCodes = module {

    single(definition = CountryCodeProviderFactory)

    viewModel(definition = CountryCodeSelectViewModelFactory)
}
