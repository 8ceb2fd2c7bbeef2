/*
 * Creates the country code provider from the Android Resources resolved out of the Koin scope.
 */
package ru.zenrara.valsavo.intercom.di

import android.content.res.Resources
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.module.coutry_code.CountryCodeProvider

internal object CountryCodeProviderFactory : Function2<Scope, DefinitionParameters, CountryCodeProvider> {
    /**
     * Resolution throws if the loaded modules register no Resources definition.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = CountryCodeProvider(
        scope.get<Resources>()
    )
}
