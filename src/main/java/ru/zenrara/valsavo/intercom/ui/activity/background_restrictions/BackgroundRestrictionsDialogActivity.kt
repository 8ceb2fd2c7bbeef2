/*
 * Dialog-styled activity that either opens this app's system details settings page or simply
 * closes.
 */
package ru.zenrara.valsavo.intercom.ui.activity.background_restrictions

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityBackgroundRestrictionsBinding
import ru.zenrara.valsavo.intercom.ui.activity.BaseDialogActivity

class BackgroundRestrictionsDialogActivity : BaseDialogActivity() {
    /**
     * BIND attaches to an already inflated layout, so the first binding access must come after
     * setContentView.
     */
    private val binding: ActivityBackgroundRestrictionsBinding by viewBinding(CreateMethod.BIND)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_background_restrictions)

        binding.backgroundRestrictionsSettings.setOnClickListener {
            // The package URI built from packageName points the settings screen at this app.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null))
            startActivity(intent)
        }

        // Skip closes the dialog and changes no settings.
        binding.backgroundRestrictionsSkip.setOnClickListener { finish() }
    }
}
