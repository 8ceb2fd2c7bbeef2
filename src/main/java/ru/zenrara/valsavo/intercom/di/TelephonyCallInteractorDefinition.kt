/*
 * Builds a TelephonyCallInteractor from the AudioManager resolved in the calling Koin scope. No
 * definition parameters are used, and AudioManager must be bound by another loaded module.
 */
package ru.zenrara.valsavo.intercom.di

import android.media.AudioManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import ru.zenrara.valsavo.intercom.module.call.TelephonyCallInteractor

internal object TelephonyCallInteractorDefinition : Function2<Scope, DefinitionParameters, TelephonyCallInteractor> {
    override fun invoke(single: Scope, it: DefinitionParameters): TelephonyCallInteractor {
        return TelephonyCallInteractor(
            audioManager = single.get<AudioManager>()
        )
    }
}
