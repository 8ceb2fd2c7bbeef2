/*
 * Keeps a list of country codes, filtered by a search query, for a selection screen. The
 * provider's code flow is combined with the query flow, so a change to either one rebuilds the
 * list. The result is written into data for as long as viewModelScope is active. Matching ignores
 * case and checks the code or the country name.
 */
package ru.zenrara.valsavo.intercom.ui.activity.country_code

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.coutry_code.CountryCodeProvider

class CountryCodeSelectViewModel : ViewModel() {
    private val countryCodeProvider by Di.inject<CountryCodeProvider>()
    private val filter = MutableStateFlow("")

    val data = MutableStateFlow<List<UiCountryCode>>(emptyList())

    init {
        combine(countryCodeProvider.getCountryCodes(), filter) { countryCodes, filter ->
            countryCodes.filter { filter.isEmpty() || it.code.contains(filter, true) || it.country.contains(filter, true) }
                .map { UiCountryCode(it.code, it.country, it.format) }
        }
            .onEach { data.value = it }.launchIn(viewModelScope)
    }

    /**
     * A null query is stored as an empty string, which lets every country code through the filter.
     */
    fun filter(query: String?): Job = viewModelScope.launch { filter.value = query ?: "" }
}
