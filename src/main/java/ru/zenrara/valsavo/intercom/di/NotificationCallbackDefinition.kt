/*
 * Creates the NotificationCallback for its Koin binding through the no-argument constructor,
 * without resolving anything from the scope.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.module.callmanager.callback.NotificationCallback

internal object NotificationCallbackDefinition : Function2<Scope, DefinitionParameters,
    NotificationCallback> {
  /**
   * Built on first lookup and then shared, since the binding is a single.
   */
  override operator fun invoke(scope: Scope, it: DefinitionParameters): NotificationCallback =
      NotificationCallback()
}
