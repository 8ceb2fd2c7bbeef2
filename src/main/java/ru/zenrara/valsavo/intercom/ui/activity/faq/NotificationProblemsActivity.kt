/*
 * Shows a help page about notification problems, styled to the user's theme. onCreate picks the
 * dark or light theme from UserRepository, sets the layout and wires the toolbar. It then loads
 * one of two bundled HTML assets that matches that same theme into the web view.
 */
package ru.zenrara.valsavo.intercom.ui.activity.faq

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityNotificationProblemsBinding
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.utils.getColorFromAttr

class NotificationProblemsActivity : AppCompatActivity() {

    private val binding: ActivityNotificationProblemsBinding by viewBinding(CreateMethod.BIND)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be applied before setContentView, or the inflated views would not get its
        // attributes.
        if (UserRepository.isDarkTheme())
            setTheme(R.style.MidnightTheme)
        else
            setTheme(R.style.AzureTheme)
        setContentView(R.layout.activity_notification_problems)
        initToolbar()

        // Paints the web view with the theme's colorPrimaryDark, so the area behind the page
        // matches the theme while the asset loads.
        binding.web.setBackgroundColor(getColorFromAttr(R.attr.colorPrimaryDark))
        if (UserRepository.isDarkTheme())
            binding.web.loadUrl("file:///android_asset/faq/notifications_midnight.html")
        else
            binding.web.loadUrl("file:///android_asset/faq/notifications_azure.html")
    }

    private fun initToolbar() {
        binding.toolbarTitle.text = getString(R.string.notification_problems_title)
        binding.toolbarBack.setOnClickListener {
            finish()
        }
    }

}
