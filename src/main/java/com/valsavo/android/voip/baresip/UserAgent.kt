package com.valsavo.android.voip.baresip

class UserAgent(val uap: Long) {
    val account: Account = Account(Api.ua_account(uap))

    /**
     * Returns the new call's pointer, or 0 when the engine could not allocate one.
     */
    fun callAlloc(xCallp: Long, video: Int): Long {
        return Api.ua_call_alloc(uap, xCallp, video)
    }

    companion object {
        /**
         * Allocates a UA in the engine for an account line and adds it to SipService.uas; null
         * when the engine rejects the line.
         */
        fun uaAlloc(uri: String): UserAgent? {
            val uap = Api.ua_alloc(uri)
            if (uap == 0L) return null
            val ua = UserAgent(uap)
            SipService.uas.add(ua)
            return ua
        }
    }
}
