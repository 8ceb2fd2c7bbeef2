/*
 * Reads an account's values once at construction, through Api calls keyed by the accp handle.
 */
package com.valsavo.android.voip.baresip

class Account(accp: Long) {
    val accp: Long
    var authUser: String
    var authPass: String
    val aor: String
    var dtmfMode: Int

    /**
     * Later changes behind accp are not seen, and reassigning these vars writes nothing back.
     */
    init {
        this.accp = accp
        authUser = Api.account_auth_user(accp)
        authPass = Api.account_auth_pass(accp)
        aor = Api.account_aor(accp)
        dtmfMode = Api.account_dtmfmode(accp)
    }
}
