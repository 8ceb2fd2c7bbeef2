/*
 * Builds the ApartmentInteractor for its Koin binding by resolving a DaApartmentApi and an
 * IotApartmentApi from the requesting scope and passing them to the constructor in that order.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.module.apartment.ApartmentInteractor
import ru.zenrara.valsavo.intercom.module.apartment.api.da.DaApartmentApi
import ru.zenrara.valsavo.intercom.module.apartment.api.iot.IotApartmentApi

internal object ApartmentInteractorDefinition : Function2<Scope, DefinitionParameters,
    ApartmentInteractor> {
  /**
   * Both lookups pass no qualifier and no parameters, so each needs an unnamed binding of that API
   * type.
   */
  override operator fun invoke(scope: Scope, it: DefinitionParameters): ApartmentInteractor =
      ApartmentInteractor(scope.get<DaApartmentApi>(null, null),
      scope.get<IotApartmentApi>(null, null))
}
