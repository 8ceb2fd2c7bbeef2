/*
 * Creates the country code selection view model for Koin. It takes nothing from the scope or from
 * the definition parameters.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.ui.activity.country_code.CountryCodeSelectViewModel

internal object CountryCodeSelectViewModelFactory : Function2<Scope, DefinitionParameters, CountryCodeSelectViewModel> {
    /**
     * Every call builds a new instance. How often that happens depends on the kind of definition
     * this factory is registered with.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): CountryCodeSelectViewModel = CountryCodeSelectViewModel()
}
