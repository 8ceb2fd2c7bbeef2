/*
 * Callbacks the delete-profile presenter invokes when deletion succeeds or fails.
 */
package ru.zenrara.valsavo.intercom.ui.activity.delete_profile

import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface DeleteProfileView : IView {
    fun onDelete()
    fun showError(message: String)
}
