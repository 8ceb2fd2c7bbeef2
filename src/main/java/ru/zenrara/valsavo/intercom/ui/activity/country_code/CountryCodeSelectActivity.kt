/*
 * Lets the user pick a country phone code from a searchable list and returns the choice to the
 * calling screen as an activity result. The view model's data flow feeds the adapter, and every
 * change to the search text is sent to the view model's filter. Tapping a row puts code, country
 * and format into a result intent under the companion keys, sets RESULT_OK and closes the screen.
 * The search icon switches between expanded and collapsed states, tracked by isSearchExpanded, and
 * each switch animates the layout while showing or hiding the field and keyboard.
 */
package ru.zenrara.valsavo.intercom.ui.activity.country_code

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager

import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityCountryCodeSelectBinding
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.utils.EmptyTextWatcher
import ru.zenrara.valsavo.intercom.utils.EmptyTransitionListener
import ru.zenrara.valsavo.intercom.utils.hideKeyboard
import ru.zenrara.valsavo.intercom.utils.openKeyboard

class CountryCodeSelectActivity : AppCompatActivity() {

    private val viewModel by viewModel<CountryCodeSelectViewModel>()

    private val binding by viewBinding<ActivityCountryCodeSelectBinding>(CreateMethod.BIND)

    /**
     * Callers read the result with the EXTRA_* keys below, so renaming a key breaks every reader.
     */
    private val adapter = CountryCodeAdapter {
        val intent = Intent()
        intent.putExtra(EXTRA_CODE, it.code)
        intent.putExtra(EXTRA_COUNTRY, it.country)
        intent.putExtra(EXTRA_CODE_FORMAT, it.format)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Starts false and is set only by searchExpanded and searchCollapsed, so it always matches the
     * last state applied to the views.
     */
    private var isSearchExpanded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is chosen before setContentView so that the inflated views use it.
        if (UserRepository.isDarkTheme()) setTheme(R.style.MidnightTheme)
        else setTheme(R.style.AzureTheme)

        // The binding is created in BIND mode from this content view, so binding must not be used
        // before this line.
        setContentView(R.layout.activity_country_code_select)
        supportActionBar?.hide()

        binding.backButton.setOnClickListener {
            finish()
        }

        binding.searchIcon.setOnClickListener {
            if (isSearchExpanded) searchCollapsed()
            else searchExpanded()
        }

        binding.searchEt.addTextChangedListener(object : EmptyTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Fires on every edit, including the setText(null) in searchCollapsed, so
                // collapsing also refilters with an empty query.
                viewModel.filter(binding.searchEt.text.toString())
            }
        })

        // Puts the screen into its collapsed state at start: the field is hidden and the icon is
        // centered.
        searchCollapsed()

        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter

        // Collected in lifecycleScope, so collection stops when the activity is destroyed; each
        // emission replaces the adapter's whole list.
        viewModel.data
            .onEach { adapter.submitList(it) }
            .launchIn(lifecycleScope)
    }

    private fun searchExpanded() {
        TransitionManager.beginDelayedTransition(
            binding.intercomActivityRoot,
            AutoTransition().addListener(object : EmptyTransitionListener() {
                override fun onTransitionEnd(transition: Transition) {
                    // The field is shown and the keyboard opened only once the transition ends, so
                    // the keyboard targets a field that is already visible.
                    binding.searchEt.isVisible = true
                    openKeyboard(this@CountryCodeSelectActivity, binding.searchEt)
                }
            })
        )
        binding.searchIcon.setImageResource(R.drawable.ic_country_search_inactive)
        binding.searchIcon.layoutParams = (binding.searchIcon.layoutParams as FrameLayout.LayoutParams)
            .apply { gravity = Gravity.START }
        isSearchExpanded = true
    }

    private fun searchCollapsed() {
        // Unlike expanding, the field is hidden at once, before the transition starts.
        binding.searchEt.isVisible = false
        binding.searchIcon.setImageResource(R.drawable.ic_country_search_active)
        TransitionManager.beginDelayedTransition(
            binding.intercomActivityRoot,
            AutoTransition().addListener(object : EmptyTransitionListener() {
                override fun onTransitionEnd(transition: Transition) {
                    hideKeyboard(this@CountryCodeSelectActivity, binding.searchEt)
                    binding.searchEt.clearFocus()
                    // Clearing the text fires afterTextChanged, which calls the view model's
                    // filter with an empty string.
                    binding.searchEt.setText(null)
                }
            })
        )
        binding.searchIcon.layoutParams = (binding.searchIcon.layoutParams as FrameLayout.LayoutParams)
            .apply { gravity = Gravity.CENTER_HORIZONTAL }
        isSearchExpanded = false
    }

    companion object {
        const val EXTRA_CODE = "code"
        const val EXTRA_COUNTRY = "country"
        const val EXTRA_CODE_FORMAT = "format"
    }
}
