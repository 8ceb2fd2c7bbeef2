/*
 * Resolves a PowerManager from the component's Koin instance on every invocation, using the
 * qualifier and parameters supplied at construction.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call

import android.os.PowerManager
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class PowerManagerLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?,
) : () -> PowerManager {
    override operator fun invoke(): PowerManager {
        return with(component) {
            // Nothing is kept between calls, so each invocation asks Koin again.
            getKoin().get(qualifier, parameters)
        }
    }
}
