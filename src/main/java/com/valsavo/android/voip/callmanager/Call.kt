package com.valsavo.android.voip.callmanager

/**
 * A call that the call manager holds. It declares no members: each kind of call (SIP, ...) carries
 * its own data, and the manager keys its states by the call itself.
 */
interface Call
