/*
 * Creates the CallTimeoutCallback for its Koin binding through the no-argument constructor, so
 * nothing is resolved from the scope.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.module.callmanager.callback.CallTimeoutCallback

internal object CallTimeoutCallbackDefinition : Function2<Scope, DefinitionParameters,
    CallTimeoutCallback> {
  /**
   * As a single, this instance is built on the first lookup and then shared.
   */
  override operator fun invoke(scope: Scope, it: DefinitionParameters): CallTimeoutCallback =
      CallTimeoutCallback()
}
