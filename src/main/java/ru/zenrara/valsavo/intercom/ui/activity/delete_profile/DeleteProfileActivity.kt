/*
 * Shows a screen for deleting the user's account, with a description, a confirmation dialog and a
 * cancel option, built on a presenter/view split. A DeleteProfilePresenter is obtained in
 * attachPresenter, bound in onCreate and unbound in onDestroy. Confirming the dialog calls
 * deleteAccount on the presenter. The presenter reports back through onDelete, which shows a
 * success message and logs the user out, or through showError, which shows a toast.
 */
package ru.zenrara.valsavo.intercom.ui.activity.delete_profile

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.launch
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityDeleteProfileBinding
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.view.Snack
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.IPresenter
import ru.zenrara.valsavo.intercom.utils.mvp.IView
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage

class DeleteProfileActivity : BaseActivity(), DeleteProfileView {

    private val binding: ActivityDeleteProfileBinding by viewBinding()

    private lateinit var presenter: DeleteProfilePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_profile)

        // The lateinit presenter must already be assigned by attachPresenter at this point, or
        // this access throws.
        presenter.bind(this)

        initUi()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbind()
    }

    private fun initUi() {
        // The dialog style follows the user's dark-theme setting, so the confirmation dialog
        // matches the rest of the app.
        val dialogTheme = if (UserRepository.isDarkTheme())
            R.style.ActivityDialog_Midnight
        else
            R.style.ActivityDialog_Azure

        binding.apply {
            toolbarTitle.text = getString(R.string.delete_profile)
            arrowBack.setOnClickListener { finish() }
            // Joins the three description strings, with a blank line after each one.
            tvDesc.text = String.format(
                "%s\n\n%s\n\n%s\n\n",
                getString(R.string.remove_user_profile_desc1),
                getString(R.string.remove_user_profile_desc2),
                getString(R.string.remove_user_profile_desc3)
            )
            delete.setOnClickListener {
                val dialog = AlertDialog.Builder(ContextThemeWrapper(this@DeleteProfileActivity, dialogTheme))
                    .setTitle(getString(R.string.remove_user_profile))
                    .setMessage(getString(R.string.remove_user_profile_question))
                    .setPositiveButton(getString(R.string.delete_common)) { di: DialogInterface, _: Int ->
                        presenter.deleteAccount()
                        di.dismiss()
                    }
                    .setNegativeButton(getString(R.string.cancel_common)) { _, _: Int -> }
                    .create()
                dialog.show()
                // getButton returns the button only after show() has created the dialog, so the
                // red text colour can only be applied here.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.redText))
            }
            cancel.setOnClickListener { finish() }
        }
    }

    override fun onDelete() {
        // The success message is shown before logout begins.
        showSuccessDeleteSnackbar()
        UserRepository.onLogOut(App.mContext)
    }

    private fun showSuccessDeleteSnackbar() {
        // lifecycleScope runs on the main thread, so this is safe to call from a presenter
        // callback that arrives on another thread. The work is cancelled once the activity is
        // destroyed.
        lifecycleScope.launch {
            Snack.success(binding.root, "Аккаунт успешно удалён!", 0).show()
        }
    }

    override fun showError(message: String) {
        lifecycleScope.launch {
            Toast.makeText(this@DeleteProfileActivity, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun getPresenter(): IPresenter<out IView> {
        return presenter
    }

    override fun attachPresenter() {
        // viewId must not be null here. A presenter already stored under this viewId is reused;
        // otherwise a new one is created.
        val presenterInstance = PresentersStorage.getPresenter(viewId!!)
        if (presenterInstance == null) presenter = DeleteProfilePresenter()
        else presenter = presenterInstance as DeleteProfilePresenter
    }

    override fun getContext(): DeleteProfileActivity = this
}
