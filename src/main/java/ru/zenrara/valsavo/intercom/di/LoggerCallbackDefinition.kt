/*
 * Creates the LoggerCallback for its Koin binding through the no-argument constructor, so it
 * depends on no other binding.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.module.callmanager.callback.LoggerCallback

internal object LoggerCallbackDefinition : Function2<Scope, DefinitionParameters, LoggerCallback> {
  /**
   * Registered as a single, so every consumer shares this instance.
   */
  override operator fun invoke(scope: Scope, it: DefinitionParameters): LoggerCallback =
      LoggerCallback()
}
