/*
 * Screen where the user enters a PIN to finish a password change, with the new password passed in
 * as an intent extra. The presenter is bound in onStart, together with a stream of PIN text
 * changes, and unbound in onStop. While bound, it drives the view through the
 * ChangePasswordPinView callbacks: loading state, errors, the resend-PIN cooldown, and closing
 * with RESULT_OK.
 */
package ru.zenrara.valsavo.intercom.ui.activity.changepassword.pin

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.transition.TransitionManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding3.widget.textChanges
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityChangePasswordPinBinding
import ru.zenrara.valsavo.intercom.ui.view.Snack
import ru.zenrara.valsavo.intercom.utils.getColorFromAttr
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.IPresenter
import ru.zenrara.valsavo.intercom.utils.mvp.IView
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage

class ChangePasswordPinActivity : BaseActivity(), ChangePasswordPinView {
    companion object {
        const val NEW_PASSWORD = "new_password"
    }

    /**
     * Lazy so the intent is read only when first needed. A missing extra becomes an empty string.
     */
    private val newPassword by lazy { intent.getStringExtra(NEW_PASSWORD) ?: "" }

    private lateinit var presenter: ChangePasswordPinPresenter

    private val binding: ActivityChangePasswordPinBinding by viewBinding(CreateMethod.BIND)

    /**
     * The password is passed only when a new presenter is created; a stored presenter keeps the
     * one it already has.
     */
    override fun attachPresenter() {
        // Reuse a stored presenter if one survives, otherwise start a fresh one
        presenter = PresentersStorage.getPresenter(viewId!!) as ChangePasswordPinPresenter?
            ?: ChangePasswordPinPresenter(newPassword)
    }

    override fun getPresenter(): IPresenter<out IView> = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding uses CreateMethod.BIND, so it must not be touched before the layout is set
        // here.
        setContentView(R.layout.activity_change_password_pin)
        binding.finish.setOnClickListener {
            presenter.finishPasswordRecovery()
        }

        binding.back.setOnClickListener {
            finish()
        }
    }

    override fun showErrorSnackbar(msg: String) {
        Snack.error(binding.changePasswordRoot, msg, -1).show()
    }

    override fun showLoading(show: Boolean) {
        // Animates the progress indicator appearing or disappearing.
        TransitionManager.beginDelayedTransition(binding.changePasswordRoot)
        // The finish button stays disabled while a request is loading.
        enableFinishButton(!show)
        binding.progress.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onStart() {
        super.onStart()
        // Binding comes first so the presenter has a view before the PIN stream starts emitting. A
        // fresh stream is handed over on each start because unbind runs on every stop.
        presenter.bind(this)
        presenter.setPinObservable(binding.pinCode.textChanges())
    }

    override fun onStop() {
        super.onStop()
        presenter.unbind()
    }

    override fun enableFinishButton(enable: Boolean) {
        binding.finish.isEnabled = enable
    }

    override fun showError(err: String) {
        // Also re-enables the finish button through showLoading.
        showLoading(false)
        binding.pinCode.error = err
        binding.error.text = err
        binding.error.visibility = View.VISIBLE
    }

    override fun finishPasswordChange() {
        // Lets the calling screen know the change succeeded.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun setResendPinInactive(inactive: Boolean, currentCooldown: Int) {
        binding.resendPin.visibility = View.VISIBLE
        // For example, inactive with currentCooldown 30 shows the countdown text formatted with 30
        // and leaves no click handler.
        if (inactive) {
            binding.resendPin.isEnabled = false
            binding.resendPin.text = String.format(resources.getString(R.string.resend_text_countdown),
                    currentCooldown)
            binding.resendPin.setOnClickListener(null)
            binding.resendPin.setTextColor(getColorFromAttr(R.attr.secondaryTextColor))
        } else {
            binding.resendPin.isEnabled = true
            binding.resendPin.text = resources.getString(R.string.resend_text)
            binding.resendPin.setOnClickListener { presenter.resendPin() }
            binding.resendPin.setTextColor(getColorFromAttr(R.attr.colorAccent))
        }
    }

    override fun clearErrorOnFields() {
        // Clears both the field error and the separate error label set by showError.
        binding.pinCode.error = null
        binding.error.visibility = View.GONE
    }
}
