/*
 * Resolves a dependency from Koin's root scope, optionally by name, through a throwaway
 * KoinComponent. Because value is read at once, the lazy in the first form still resolves during
 * the call.
 */
package ru.zenrara.valsavo.intercom.utils

import kotlin.LazyThreadSafetyMode
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named

inline fun <reified T: Any> getKoinInstance() = object: KoinComponent {
    val value by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().scopeRegistry.rootScope.get<T>() }
}.value

inline fun <reified T: Any> getKoinInstance(name: String) = object: KoinComponent {
    val value: T = getKoin().scopeRegistry.rootScope.get(named(name))
}.value
