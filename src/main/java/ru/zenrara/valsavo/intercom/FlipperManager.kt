/*
 * Empty hooks: the interceptor is always null and init does nothing.
 */
package ru.zenrara.valsavo.intercom

import android.content.Context
import okhttp3.Interceptor

object FlipperManager {

    val flipperInterceptor: Interceptor? = null

    fun init(context: Context) {
    }


}
