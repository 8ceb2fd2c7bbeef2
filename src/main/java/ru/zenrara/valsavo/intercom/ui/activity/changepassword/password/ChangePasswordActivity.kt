/*
 * Hosts the first step of a password change: the two password fields feed the presenter, which
 * enables the Next button, shows field errors and, once the server step succeeds, asks this
 * activity to open the PIN screen. The presenter is taken from PresentersStorage or created in
 * attachPresenter, then bound in onStart and unbound in onStop, so view callbacks only reach a
 * started activity. A RESULT_OK from the PIN screen is passed back to this activity's caller, and
 * the activity then closes.
 */
package ru.zenrara.valsavo.intercom.ui.activity.changepassword.password

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.widget.textChanges
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityChangePasswordBinding
import ru.zenrara.valsavo.intercom.ui.activity.changepassword.pin.ChangePasswordPinActivity
import ru.zenrara.valsavo.intercom.ui.view.Snack
import ru.zenrara.valsavo.intercom.utils.hideKeyboard
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.IPresenter
import ru.zenrara.valsavo.intercom.utils.mvp.IView
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage

class ChangePasswordActivity : BaseActivity(), ChangePasswordView {

    /**
     * Bound to the layout set by setContentView in onCreate, so it is used only after that call.
     */
    private val binding: ActivityChangePasswordBinding by viewBinding(CreateMethod.BIND)

    /**
     * Registered while the activity is constructed, because the result API requires this before
     * the activity starts. Any result other than RESULT_OK leaves this screen open so the user can
     * retry.
     */
    private var resultLauncher : ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data: Intent? = result.data

                this.setResult(RESULT_OK)
                finish()
            }
        }

    private lateinit var presenter : ChangePasswordPresenter

    override fun attachPresenter() {
        // viewId must be non-null here or the !! throws; a stored presenter of another type would
        // fail the cast.
        val storedPresenter = PresentersStorage.getPresenter(viewId!!)
        if (storedPresenter == null) {
            presenter = ChangePasswordPresenter()
        } else {
            presenter = storedPresenter as ChangePasswordPresenter
        }
    }

    override fun getPresenter(): IPresenter<out IView> {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        binding.next.setOnClickListener {
            presenter.nextScreen()
        }
        binding.back.setOnClickListener {
            finish()
        }
    }

    override fun showErrorSnackbar(msg: String) {
        Snack.error(binding.changePasswordRoot, msg, Snackbar.LENGTH_SHORT).show()
    }

    override fun onStart() {
        super.onStart()
        presenter.bind(this)
        // Called after bind so the presenter has its view when the text streams start feeding its
        // relay.
        presenter.setPasswordObservable(
            binding.changePasswordPassword1.textChanges(),
            binding.changePasswordPassword2.textChanges()
        )
    }

    override fun onStop() {
        super.onStop()
        presenter.unbind()
    }

    override fun enableNextButton(enable: Boolean) {
        binding.next.isEnabled = enable
    }

    override fun showErrorOnFields(err: String) {
        binding.changePasswordPassword1.error = err
        binding.changePasswordPassword2.error = err
        binding.error.text = err
        binding.error.visibility = View.VISIBLE
    }

    override fun hideKeyboard() {
        hideKeyboard(this, binding.changePasswordPassword2)
    }

    override fun openPinScreen(newPassword: String) {
        val intentPinScreen = Intent(this, ChangePasswordPinActivity::class.java)
        // The new password travels to the PIN screen as the new_password extra, and setPackage
        // keeps the intent inside this app.
        intentPinScreen.putExtra("new_password", newPassword)
        intentPinScreen.setPackage(this.packageName)
        resultLauncher.launch(intentPinScreen)
    }

    override fun clearErrorOnFields() {
        binding.changePasswordPassword1.error = null
        binding.changePasswordPassword2.error = null
        binding.error.visibility = View.GONE
    }
}
