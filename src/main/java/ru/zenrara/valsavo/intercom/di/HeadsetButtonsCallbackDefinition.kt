/*
 * Creates the HeadsetButtonsCallback for its Koin binding through the no-argument constructor,
 * with no other bindings needed from the scope.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.module.callmanager.callback.HeadsetButtonsCallback

internal object HeadsetButtonsCallbackDefinition : Function2<Scope, DefinitionParameters,
    HeadsetButtonsCallback> {
  /**
   * Runs on the first lookup only, because the binding is a single.
   */
  override operator fun invoke(scope: Scope, it: DefinitionParameters): HeadsetButtonsCallback =
      HeadsetButtonsCallback()
}
