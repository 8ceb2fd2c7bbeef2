/*
 * Builds the SipSessionCallback for its Koin binding around the SipSessionInteractor that the
 * requesting scope resolves with no qualifier.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.module.callmanager.cache.SipSessionInteractor
import ru.zenrara.valsavo.intercom.module.callmanager.callback.SipSessionCallback

internal object SipSessionCallbackDefinition : Function2<Scope, DefinitionParameters,
    SipSessionCallback> {
  /**
   * Whether that interactor instance is shared depends on how its own binding is declared, not on
   * this definition.
   */
  override operator fun invoke(scope: Scope, it: DefinitionParameters): SipSessionCallback =
      SipSessionCallback(scope.get<SipSessionInteractor>(null, null))
}
