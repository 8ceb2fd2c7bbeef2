/*
 * Mirrors the call-history paginator onto a HistoryView. While a view is bound, paginator view
 * states and errors are collected in viewScope. States become visibility toggles plus a list with
 * date headers, and errors become readable text through getHumanError. Separately from any view, a
 * closed call or any network-availability emission refreshes the paginator in applicationScope.
 * User actions (refresh, next page, delete) go to the same paginator.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.history

import android.view.View

import com.valsavo.android.voip.baresip.Baresip
import com.valsavo.android.voip.baresip.BaresipState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import org.koin.core.component.inject

import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.history.CallHistoryInteractor
import ru.zenrara.valsavo.intercom.module.history.db.entity.CallHistoryEvent
import ru.zenrara.valsavo.intercom.module.network.NetworkRepository
import ru.zenrara.valsavo.intercom.utils.applicationScope
import ru.zenrara.valsavo.intercom.utils.dayWithMonth
import ru.zenrara.valsavo.intercom.utils.getHumanError
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter
import ru.zenrara.valsavo.intercom.utils.onlyDate

class HistoryPresenter : BasePresenter<HistoryView>() {

    private val historyInteractor: CallHistoryInteractor by Di.inject()

    override fun bind(view: HistoryView) {
        super.bind(view)
        historyInteractor.paginator.run {
            viewState.onEach {
                // The view can be null here, and then the state is dropped.
                this@HistoryPresenter.view?.run {
                    showContent(
                        it.showData, createDataWithHeaders(it.data)
                    )
                    // One placeholder covers both the empty-with-error and the plain empty states.
                    showEmptyPlaceholder(it.showEmptyError || it.showEmptyView)
                    showProgress(it.showEmptyProgress)
                    showRefreshProgress(it.showRefreshProgress)
                    showPageProgress(it.showPageProgress)
                }
            }.launchIn(viewScope)

            errors.onEach {
                this@HistoryPresenter.view?.showError(it.getHumanError())
            }.launchIn(viewScope)
        }
    }

    init {
        // This is collected in applicationScope for the presenter's whole life, whether or not a
        // view is bound.
        Baresip.state.flowOn(Dispatchers.IO).onEach {
            if (it == BaresipState.CallClosed) {
                view?.scrollToFirst()
                historyInteractor.paginator.refresh()
            }
        }.launchIn(applicationScope)

        // Every emission triggers a refresh, whatever availability value it carries.
        NetworkRepository.isNetworkAvailableFlow().flowOn(Dispatchers.IO).onEach {
            historyInteractor.paginator.refresh()
        }.launchIn(applicationScope)
    }

    override fun onFirstViewBind(view: HistoryView) {
        historyInteractor.paginator.refresh()
    }

    fun refresh() {
        historyInteractor.paginator.refresh()
    }

    fun loadNewPage() {
        historyInteractor.paginator.loadNewPage()
    }

    /**
     * The refresh comes after the removal, so the reloaded list no longer holds the event. Both
     * steps run in applicationScope and continue after the view is unbound.
     */
    fun removeEvent(event: HistoryItem) = applicationScope.launch {
        historyInteractor.removeEvent(event)
        historyInteractor.paginator.refresh()
    }

    fun selectEvent(event: HistoryItem, view: View) = this.view?.openScreenshot(event, view)

    // Inserts a date header before each run of events that ended on the same day
    private fun createDataWithHeaders(data: List<CallHistoryEvent>): List<UiItem> {
        var last: CallHistoryEvent? = null
        val items = mutableListOf<UiItem>()
        data.forEach {
            // Only neighbouring events are compared. Events ending on day A, day A and day B give
            // header, item, item, header, item.
            if (last == null || last?.endedAt?.let(::onlyDate) != onlyDate(it.endedAt)) {
                items.add(HistoryHeader(dayWithMonth(it.endedAt)))
            }
            items.add(HistoryItem.fromHistoryEvent(it))
            last = it
        }
        return items.toList()
    }

}
