package ru.zenrara.valsavo.intercom.ui.activity

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityBaresipSettingsBinding
import ru.zenrara.valsavo.intercom.module.user.BaresipSettings
import ru.zenrara.valsavo.intercom.module.user.UserRepository

/**
 * Debug screen for the call audio processing switches kept in BaresipSettings: echo cancellation
 * (AEC), automatic gain control (AGC) and noise suppression (NS). Each switch saves at once.
 */
class BaresipSettingsActivity : AppCompatActivity() {

    private val binding: ActivityBaresipSettingsBinding by viewBinding(CreateMethod.BIND)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView, and the BIND binding is read only after it.
        if (UserRepository.isDarkTheme())
            setTheme(R.style.MidnightTheme)
        else
            setTheme(R.style.AzureTheme)
        setContentView(R.layout.activity_baresip_settings)

        binding.back.setOnClickListener { finish() }
        bindSwitch(binding.aec, binding.aecSw, BaresipSettings.isAECEnabled(), BaresipSettings::setAECEnabled)
        bindSwitch(binding.agc, binding.agcSw, BaresipSettings.isAGCEnabled(), BaresipSettings::setAGCEnabled)
        bindSwitch(binding.ns, binding.nsSw, BaresipSettings.isNSEnabled(), BaresipSettings::setNSEnabled)
    }

    /**
     * Shows [enabled] on the switch and saves every change through [save]. A tap anywhere on the
     * row toggles the switch.
     */
    private fun bindSwitch(row: LinearLayout, switch: SwitchCompat, enabled: Boolean, save: (Boolean) -> Unit) {
        switch.isChecked = enabled
        switch.setOnCheckedChangeListener { _, isChecked -> save(isChecked) }
        row.setOnClickListener { switch.toggle() }
    }
}
