/*
 * Drives paged loading of a list through a small state machine. Each public call is handed to the
 * current state object, which switches to the next state, updates the view state and may start a
 * page request. Each request runs in a coroutine that passes its result or exception to whichever
 * state is current when it finishes. Loaded items collect in one list published through the
 * view-state flow, while refresh and page errors go to a one-slot errors channel. Loading of the
 * first page starts as soon as an instance is built.
 */
package ru.zenrara.valsavo.intercom.utils

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import timber.log.Timber

/**
 * startPage is the page requested for the first load and for every refresh or restart;
 * requestFactory performs the page requests.
 */
class Paginator<T: Any>(
    private val startPage: Int = 1,
    private val requestFactory: RequestFactory<T>
) {

    /**
     * Last page appended with items; stays 0 until the first non-empty result. With startPage 1,
     * the first load sets it to 1, loadNewPage asks for page 2, and a non-empty answer raises it
     * to 2.
     */
    private var currentPage = 0
    /**
     * The running load; each new load cancels it first, so only one request is in flight.
     */
    private var job: Job? = null

    /**
     * Every transition writes a copy of the previous value, so flags it does not mention keep
     * their old values.
     */
    private val mutableViewState = MutableStateFlow(ViewState<T>())
    val viewState: Flow<ViewState<T>> = mutableViewState

    /**
     * Holds one undelivered error; trySend fails instead of suspending when the slot is taken, so
     * later errors are dropped until the first is collected.
     */
    private val errorsChannel = Channel<Throwable>(1)
    val errors: Flow<Throwable> = errorsChannel.receiveAsFlow()

    private val FIRST_PAGE = startPage

    // Current state
    private var currentState: State<T> = EMPTY()

    /**
     * All items shown so far; cleared only when a first-page load in EMPTY_PROGRESS or REFRESH
     * returns.
     */
    private val currentData = mutableListOf<T>()

    /**
     * Starts in EMPTY, so this moves to EMPTY_PROGRESS and requests the first page.
     */
    init {
        currentState.refresh()
    }

    fun restart() {
        currentState.restart()
    }

    fun refresh() {
        currentState.refresh()
    }

    fun loadNewPage() {
        currentState.loadNewPage()
    }

    fun release() {
        currentState.release()
    }

    /**
     * Initial state: nothing loaded and no request running.
     */
    private inner class EMPTY : State<T> {
        override fun refresh() {
            currentState = EMPTY_PROGRESS()
            mutableViewState.value = mutableViewState.value.copy(showEmptyProgress = true)
            loadPage(page = FIRST_PAGE)
        }

        override fun release() {
            currentState = RELEASED()
            job?.cancel()
        }
    }

    /**
     * Final state: every call is a no-op, so nothing loads after release.
     */
    private inner class RELEASED : State<T> {}

    /**
     * First-page load with nothing on screen; an empty result leads to EMPTY_DATA, a failure to
     * EMPTY_ERROR with the error shown in place of the list.
     */
    private inner class EMPTY_PROGRESS : State<T> {

        override fun newData(data: List<T>) {
            if (data.isNotEmpty()) {
                currentState = DATA()
                currentData.clear()
                currentData.addAll(data)
                currentPage = FIRST_PAGE
                mutableViewState.value = mutableViewState.value.copy(showEmptyProgress = false, showData = true, data = currentData)
            } else {
                currentState = EMPTY_DATA()
                mutableViewState.value = mutableViewState.value.copy(showEmptyProgress = false, showEmptyView = true)
            }
        }

        override fun fail(error: Throwable) {
            currentState = EMPTY_ERROR()
            mutableViewState.value = mutableViewState.value.copy(showEmptyProgress = false, showEmptyError = true, emptyError = error)
        }

        /**
         * Stays in this state and only reissues the request; loadPage cancels the one already
         * running.
         */
        override fun restart() {
            loadPage(page = FIRST_PAGE)
        }

        override fun release() {
            currentState = RELEASED()
            job?.cancel()
        }
    }

    private inner class DATA : State<T> {
        override fun refresh() {
            currentState = REFRESH()
            mutableViewState.value = mutableViewState.value.copy(showRefreshProgress = true)
            loadPage(page = FIRST_PAGE)
        }

        /**
         * Asks for the page after the last appended one; currentPage advances only when that
         * answer has items.
         */
        override fun loadNewPage() {
            currentState = PAGE_PROGRESS()
            mutableViewState.value = mutableViewState.value.copy(showPageProgress = true)
            loadPage(page = currentPage + 1)
        }

        override fun restart() {
            currentState = EMPTY_PROGRESS()
            mutableViewState.value = mutableViewState.value.copy(showEmptyProgress = true, showData = false)
            loadPage(page = FIRST_PAGE)
        }

        override fun release() {
            currentState = RELEASED()
            job?.cancel()
        }
    }

    /**
     * Next page loading while existing items stay visible; refresh and restart abandon this load.
     */
    private inner class PAGE_PROGRESS : State<T> {
        override fun newData(data: List<T>) {
            if (data.isNotEmpty()) {
                currentState = DATA()
                currentData.addAll(data)
                currentPage += 1
                mutableViewState.value = mutableViewState.value.copy(showData = true, data = currentData, showPageProgress = false)
            } else {
                // An empty page marks the end of the list; ALL_DATA ignores loadNewPage until a
                // refresh or restart.
                currentState = ALL_DATA()
                mutableViewState.value = mutableViewState.value.copy(showRefreshProgress = false, showPageProgress = false)
            }
        }

        override fun refresh() {
            currentState = REFRESH()
            mutableViewState.value = mutableViewState.value.copy(showRefreshProgress = true, showPageProgress = false)
            loadPage(page = FIRST_PAGE)
        }

        /**
         * Keeps the loaded items and returns to DATA so loadNewPage can retry the same page; the
         * error goes only to the errors channel.
         */
        override fun fail(error: Throwable) {
            currentState = DATA()
            mutableViewState.value = mutableViewState.value.copy(showPageProgress = false)
            errorsChannel.trySend(error)
        }

        override fun restart() {
            currentState = EMPTY_PROGRESS()
            mutableViewState.value = mutableViewState.value.copy(showEmptyProgress = true, showData = false, showPageProgress = false)
            loadPage(page = FIRST_PAGE)
        }

        override fun release() {
            currentState = RELEASED()
            job?.cancel()
        }
    }

    private inner class ALL_DATA : State<T> {
        override fun refresh() {
            currentState = REFRESH()
            mutableViewState.value = mutableViewState.value.copy(showRefreshProgress = true)
            loadPage(page = FIRST_PAGE)
        }

        override fun restart() {
            currentState = EMPTY_PROGRESS()
            mutableViewState.value = mutableViewState.value.copy(showEmptyProgress = true, showData = false)
            loadPage(page = FIRST_PAGE)
        }

        override fun release() {
            currentState = RELEASED()
            job?.cancel()
        }
    }

    /**
     * First page reloading while old items stay on screen; success replaces them, an empty answer
     * clears them.
     */
    private inner class REFRESH : State<T> {
        override fun newData(data: List<T>) {
            if (data.isNotEmpty()) {
                currentState = DATA()
                currentData.clear()
                currentData.addAll(data)
                currentPage = FIRST_PAGE
                mutableViewState.value = mutableViewState.value.copy(showData = true, data = currentData, showRefreshProgress = false)
            } else {
                currentState = EMPTY_DATA()
                currentData.clear()
                mutableViewState.value = mutableViewState.value.copy(showEmptyView = true, showData = false, showRefreshProgress = false)
            }
        }

        /**
         * Old items and currentPage are kept, so paging continues from where it was.
         */
        override fun fail(error: Throwable) {
            currentState = DATA()
            mutableViewState.value = mutableViewState.value.copy(showRefreshProgress = false)
            errorsChannel.trySend(error)
        }

        override fun restart() {
            currentState = EMPTY_PROGRESS()
            mutableViewState.value = mutableViewState.value.copy(showEmptyProgress = true, showData = false, showRefreshProgress = false)
            loadPage(page = FIRST_PAGE)
        }

        override fun release() {
            currentState = RELEASED()
            job?.cancel()
        }
    }

    /**
     * First page came back empty; refresh and restart both retry it.
     */
    private inner class EMPTY_DATA : State<T> {
        override fun restart() {
            currentState = EMPTY_PROGRESS()
            mutableViewState.value = mutableViewState.value.copy(showEmptyProgress = true, showEmptyView = false)
            loadPage(page = FIRST_PAGE)
        }

        override fun refresh() {
            currentState = EMPTY_PROGRESS()
            mutableViewState.value = mutableViewState.value.copy(showEmptyProgress = true, showEmptyView = false)
            loadPage(page = FIRST_PAGE)
        }

        override fun release() {
            currentState = RELEASED()
            job?.cancel()
        }
    }


    /**
     * First-page load failed; refresh or restart clears the error flag and retries.
     */
    private inner class EMPTY_ERROR : State<T> {
        override fun refresh() {
            currentState = EMPTY_PROGRESS()
            mutableViewState.value = mutableViewState.value.copy(showEmptyProgress = true, showEmptyError = false)
            loadPage(page = FIRST_PAGE)
        }

        override fun restart() {
            currentState = EMPTY_PROGRESS()
            mutableViewState.value = mutableViewState.value.copy(showEmptyProgress = true, showEmptyError = false)
            loadPage(page = FIRST_PAGE)
        }

        override fun release() {
            currentState = RELEASED()
            job?.cancel()
        }
    }

    /**
     * Loads the given page on the Main dispatcher and reports to the state current at completion.
     */
    private fun loadPage(page: Int) {
        job?.cancel()

        job = applicationScope.launch(Dispatchers.Main) {
            try {
                val list = requestFactory.loadNewPage(page)
                // Read after the suspension, so the state current when the request ends decides
                // how the result is used; RELEASED ignores it.
                currentState.newData(list)
            } catch (e: CancellationException) {
                Timber.w("Cancelled coroutine")
            } catch (e: Exception) {
                currentState.fail(e)
            }
        }
    }

    /**
     * Each state overrides only the events it reacts to; the empty defaults make every other call
     * in that state a no-op.
     */
    private interface State<T> {
        fun restart() {}
        fun refresh() {}
        fun loadNewPage() {}
        fun release() {}
        fun newData(data: List<T>) {}
        fun fail(error: Throwable) {}
    }

    /**
     * Receives page numbers starting at startPage. An empty list means there are no more items.
     */
    fun interface RequestFactory<T> {

        /**
         * Called with startPage for first-page loads and with higher numbers for following pages;
         * exceptions other than cancellation go to fail of the current state.
         */
        suspend fun loadNewPage(page: Int): List<T>

    }

    /**
     * UI flags; one transition can change several, and data refers to the accumulated item list
     * once any items have loaded.
     */
    data class ViewState<T>(
        val showEmptyProgress: Boolean = false,
        val showEmptyError: Boolean = false,
        val showEmptyView: Boolean = false,
        val emptyError: Throwable? = null,
        val showData: Boolean = false,
        val data: List<T> = listOf(),
        val showRefreshProgress: Boolean = false,
        val showPageProgress: Boolean = false
    )
}
