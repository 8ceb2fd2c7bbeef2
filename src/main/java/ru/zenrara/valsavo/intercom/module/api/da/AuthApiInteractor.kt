/*
 * Thin facade that passes its arguments unchanged to the matching AuthApi method on
 * RetrofitService.auth. It returns the Rx type Retrofit built, so no request is sent until the
 * caller subscribes.
 */
package ru.zenrara.valsavo.intercom.module.api.da

import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response
import ru.zenrara.valsavo.intercom.module.api.RetrofitService
import ru.zenrara.valsavo.intercom.module.api.da.models.LoginInfo
import ru.zenrara.valsavo.intercom.module.api.da.models.RegistrationResponse

object AuthApiInteractor {

    fun signIn(
        phone: String,
        password: String,
        uuid: String
    ): Single<LoginInfo> {
        return RetrofitService.auth
            .signIn(
                phone, password, uuid
            )
    }

    /**
     * code is sent as account[confirmation_token] and passrepeat as
     * account[password_confirmation]. No local check that pass equals passrepeat is made here.
     */
    fun passwordRecoveryComplete(
        phone: String,
        code: String,
        pass: String,
        passrepeat: String
    ): Observable<LoginInfo> {
        return RetrofitService.auth
            .passwordRecoveryComplete(
                phone, code, pass, passrepeat
            )
    }

    fun accountActivateComplete(
        id: Int,
        code: String,
        pass: String,
        passrepeat: String
    ): Observable<LoginInfo> {
        return RetrofitService.auth
            .accountActivateComplete(
                id, code, pass, passrepeat
            )
    }

    /**
     * Because of the Response wrapper, non-2xx replies arrive as a Response value rather than as
     * an Rx error.
     */
    fun accountActivateStart(
        phone: String
    ): Observable<Response<RegistrationResponse>> {
        return RetrofitService.auth
            .accountActivateStart(
                phone
            )
    }

    fun passwordRecoveryStart(
        phone: String
    ): Observable<Response<Void>> {
        return RetrofitService.auth
            .passwordRecoveryStart(
                phone
            )
    }

}
