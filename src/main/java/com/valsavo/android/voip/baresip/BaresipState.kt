/*
 * A closed set of call, registration and service states; because it is sealed, a when over it can
 * be exhaustive without else.
 */
package com.valsavo.android.voip.baresip

sealed class BaresipState {
    /**
     * Each state is a data object: a singleton with a generated toString that compares by
     * identity.
     */
    data object CallIncoming : BaresipState()
    data object CallRinging : BaresipState()
    data object CallAnswered : BaresipState()
    data object CallEstablished : BaresipState()
    data object CallClosed : BaresipState()
    data object CallVerified : BaresipState()

    data object Registered : BaresipState()
    data object Registering : BaresipState()
    data object RegisteringFailed : BaresipState()
    data object Unregistering : BaresipState()

    data object ServiceClosed : BaresipState()

    data object CallVerify : BaresipState()

    data object Redirect : BaresipState()

    data object Unknown : BaresipState()
}
