/*
 * Shows an intro screen before adding an apartment. The theme follows the user's dark-theme
 * setting, and the message is built from three string resources with the middle one in bold.
 * Pressing OK opens SetKeyActivity and closes this screen.
 */
package ru.zenrara.valsavo.intercom.ui.activity.add_apartment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.appcompat.app.AppCompatActivity
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityAddApartmentOverviewBinding
import ru.zenrara.valsavo.intercom.module.user.UserRepository

class AddApartmentOverviewActivity : AppCompatActivity() {
    /**
     * BIND attaches to the view already set by setContentView instead of inflating a new one, so
     * the binding is only usable after that call in onCreate.
     */
    private val binding: ActivityAddApartmentOverviewBinding by viewBinding(CreateMethod.BIND)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be set before setContentView, because the views take their attributes
        // from the theme when they are inflated.
        if(UserRepository.isDarkTheme()) {
            setTheme(R.style.MidnightTheme)
        } else {
            setTheme(R.style.AzureTheme)
        }
        setContentView(R.layout.activity_add_apartment_overview)

        binding.addApartmentOverviewText.text = createText()

        val activity = this
        binding.addApartmentOverviewOk.setOnClickListener {
            activity.startActivity(Intent(activity, SetKeyActivity::class.java).setPackage(activity.packageName))
            // Finishing after the start takes this screen off the back stack, so Back from
            // SetKeyActivity does not return here.
            activity.finish();
        }
    }

    private fun createText(): SpannableStringBuilder {
        val builder = SpannableStringBuilder().append(getString(R.string.add_apartment_overview_text1))
        // startIdx is the length after text1, so the span covers exactly text2. For example, if
        // text1 has 10 characters and text2 has 5, the span is [10, 15).
        val startSpan = StyleSpan(Typeface.BOLD); val startIdx = builder.length
        builder.append(getString(R.string.add_apartment_overview_text2))
        // INCLUSIVE_EXCLUSIVE means text added at the span's end is not bold, so text3 appended
        // below stays regular.
        builder.setSpan(startSpan, startIdx, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return builder.append(getString(R.string.add_apartment_overview_text3))
    }
}
