/*
 * Shows a read-only phone number screen with the window themed from UserRepository.isDarkTheme().
 * Callers must build the launch intent with newIntent, which puts the number under the extra key
 * that numberPhone later reads back; both the back arrow and the button only close the screen.
 */
package ru.zenrara.valsavo.intercom.ui.activity.info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityInfoChangePhoneBinding
import ru.zenrara.valsavo.intercom.module.user.UserRepository

class InfoChangePhoneActivity : AppCompatActivity() {

    /**
     * Lazy because the intent is only available after the activity is attached; if the extra is
     * missing the field shows an empty string.
     */
    private val numberPhone: String by lazy { intent.getStringExtra(NUMBER_PHONE_KEY) ?: "" }

    private val binding: ActivityInfoChangePhoneBinding by viewBinding(CreateMethod.INFLATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be applied before setContentView, or the already inflated views keep
        // the manifest theme.
        when (UserRepository.isDarkTheme()) {
            true -> setTheme(R.style.MidnightTheme)
            false -> setTheme(R.style.AzureTheme)
        }
        setContentView(binding.root)
        initUi()
    }

    private fun initUi() = with(binding) {
        arrowBack.setOnClickListener { finish() }
        button.setOnClickListener { finish() }
        // Inside with(binding) a bare numberPhone resolves to the binding's view, so the activity
        // qualifier is needed to reach the string field.
        numberPhone.setText(this@InfoChangePhoneActivity.numberPhone)
    }

    companion object{
        private const val NUMBER_PHONE_KEY = "numberPhone"
        fun newIntent(context: Context, numberPhone: String) = Intent(context, InfoChangePhoneActivity::class.java).apply {
            // Setting the package limits the intent to components of this app.
            setPackage(context.packageName)
            putExtra(NUMBER_PHONE_KEY, numberPhone)
        }
    }
}
