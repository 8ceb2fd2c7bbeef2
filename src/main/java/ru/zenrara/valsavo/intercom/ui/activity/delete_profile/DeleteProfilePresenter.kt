/*
 * Deletes the user's account through the API off the main thread and reports the outcome to the
 * attached view. Success calls onDelete, and any thrown error becomes a message passed to
 * showError.
 */
package ru.zenrara.valsavo.intercom.ui.activity.delete_profile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.api.RetrofitService
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter

class DeleteProfilePresenter : BasePresenter<DeleteProfileView>() {

    fun deleteAccount() {
        // The call runs on the IO dispatcher because blockingGet waits for the network response.
        presenterScope.launch(Dispatchers.IO) {
            runCatching {
                RetrofitService.daApi.deleteAccount().blockingGet()
            }.onSuccess { response ->
                view?.onDelete()
            }.onFailure { t ->
                // No network connection
                if (t.message?.contains("UnknownHostException") == true)
                    view?.showError(App.mContext.getString(R.string.no_inet_error))
                else
                    view?.showError(t.message ?: App.mContext.getString(R.string.unknown_error))
            }
        }
    }
}
