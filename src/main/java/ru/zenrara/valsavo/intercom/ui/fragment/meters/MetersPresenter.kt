/*
 * Keeps meter sections for a view: init starts a refresh and copies the interactor's meter flow
 * into a state flow that lives as long as the presenter. A bound view gets the latest list at
 * once, then each change. Expand and collapse reach the view only through later flow emissions.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.meters

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.meters.MetersInteractor
import ru.zenrara.valsavo.intercom.module.meters.db.MeterSectionsInteractor
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter
import timber.log.Timber

class MetersPresenter : BasePresenter<MetersView>() {

    private val metersInteractor by Di.inject<MetersInteractor>()
    private val sectionsInteractor by Di.inject<MeterSectionsInteractor>()

    private val meters = MutableStateFlow<List<UIMeterSection>>(emptyList())

    init {
        refreshMeters()

        // Collected in presenterScope, so updates keep arriving while no view is bound.
        metersInteractor.getMeters().onEach { meters.value = it }.launchIn(presenterScope)
    }

    override fun bind(view: MetersView) {
        super.bind(view)

        // The currently bound view is looked up on every emission
        meters
            .onEach { view?.updateList(it) }
            .launchIn(viewScope)
    }

    fun expandSection(name: String) = presenterScope.launch {
        sectionsInteractor.expand(name)
    }

    fun collapseSection(name: String) = presenterScope.launch {
        sectionsInteractor.collapse(name)
    }

    private fun refreshMeters() = presenterScope.launch {
        try {
            metersInteractor.refreshData()
        } catch (t: Throwable) {
            Timber.w(t)
        }
    }
}
