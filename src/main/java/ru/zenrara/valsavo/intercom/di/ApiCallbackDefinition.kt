/*
 * Supplies the ApiCallback binding, wrapping the CallSessionInteractor resolved from the scope
 * that requests the callback.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.module.call_session.CallSessionInteractor
import ru.zenrara.valsavo.intercom.module.callmanager.callback.ApiCallback

internal object ApiCallbackDefinition : Function2<Scope, DefinitionParameters, ApiCallback> {
  /**
   * This is an unnamed lookup, and because the callback is registered as a single it runs only
   * once per Koin application.
   */
  override operator fun invoke(scope: Scope, it: DefinitionParameters): ApiCallback =
      ApiCallback(scope.get<CallSessionInteractor>(null, null))
}
