package ru.zenrara.valsavo.intercom.ui.activity.call

import kotlin.jvm.internal.Lambda

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

import ru.zenrara.valsavo.intercom.module.network.NetworkStatusTracker

/**
 * Resolves [NetworkStatusTracker] from the root Koin scope when invoked.
 */
class NetworkStatusTrackerProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier? = null,
    private val parameters: (() -> DefinitionParameters)? = null,
) : () -> NetworkStatusTracker {
    /**
     * Each invocation performs a new lookup, passing the optional qualifier and parameters lambda
     * through; whether the same tracker instance returns depends on how its Koin definition is
     * declared.
     */
    override fun invoke(): NetworkStatusTracker =
        component.getKoin().scopeRegistry.rootScope.get(qualifier, parameters)
}
