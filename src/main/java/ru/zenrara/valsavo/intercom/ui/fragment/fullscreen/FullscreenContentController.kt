/*
 * Builds, for fullscreen paging, the list of history events that have a stored preview. Starting
 * from a given event, it checks that position and its neighbours. Each event without a preview
 * pushes the check one step further outward. Accepted events go into a map keyed by position, and
 * after each acceptance the whole sorted list is sent to the callback. The callback is also asked
 * to load a new page when the check gets near the end of events.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.fullscreen

import ru.zenrara.valsavo.intercom.module.history.db.entity.CallHistoryEvent
import ru.zenrara.valsavo.intercom.module.preview.EventPreviewRepository

class FullscreenContentController(private val events: MutableList<CallHistoryEvent>, private val contentCallback: ContentCallback) {

    /**
     * Positions already visited. isValidPosition rejects these, and that is what ends the outward
     * search.
     */
    private val positions = ArrayList<Int>()
    /**
     * Accepted events keyed by their index in events. The keys survive onNewDataset, so they are
     * indices into the list events held when each was accepted.
     */
    private val dataset = LinkedHashMap<Int, CallHistoryEvent>()

    companion object {
        const val PAGE_LOAD_OFFSET = 5
    }

    fun onNewDataset(newData: List<CallHistoryEvent>) {
        synchronized(events) {
            events.clear()
            events.addAll(newData)
            // After a reload only accepted positions count as visited, so positions rejected
            // earlier are checked again against the new data.
            positions.clear()
            positions.addAll(dataset.keys)
            // Resumes from the highest accepted position, or from position 1 when nothing has been
            // accepted yet, limited to the last event of the new data.
            val position = dataset.keys.maxOrNull() ?: 1
            if (events.isNotEmpty()) {
                onNewElementPosition(events[position.coerceAtMost(events.size - 1)])
            }
        }
    }

    fun onNewElementPosition(element: CallHistoryEvent) {
        // If the element is not in events, indexOf gives -1, and of the three positions below only
        // 0 can pass.
        val position = events.indexOf(element)

        // The element itself first, then its neighbours
        val positions = arrayListOf(position, position - 1, position + 1)
        for (p in positions) {
            if (isValidPosition(p)) {
                this.positions.add(p)
                checkElement(p)
            }
        }
        // Example: with 20 events, position 14 gives 19 >= 19 and asks for a new page. This check
        // runs even when no position was valid.
        if (position + PAGE_LOAD_OFFSET >= events.size - 1) {
            contentCallback.onLoadNewPage()
        }
    }

    private fun onValidElement(event: CallHistoryEvent, position: Int) {
        dataset[position] = event
        // The map keeps insertion order, and the outward search inserts out of order, so sorting
        // by key restores list order.
        contentCallback.onNewDataset(dataset.toSortedMap().toList().map { it.second })
    }

    private fun onInvalidElement(event: CallHistoryEvent) {
        // Recurses through onNewElementPosition until it reaches an event with a preview, an edge
        // of the list or visited positions.
        val nextPosition = events.indexOf(event) + 1
        val prevPosition = events.indexOf(event) - 1
        if (isValidPosition(nextPosition)) {
            onNewElementPosition(events[nextPosition])
        }
        if (isValidPosition(prevPosition)) {
            onNewElementPosition(events[prevPosition])
        }
    }

    private fun checkElement(position: Int) {
        val element = events[position]
        if (EventPreviewRepository.exists(element)) {
            onValidElement(element, position)
        } else {
            onInvalidElement(element)
        }
    }

    private fun isValidPosition(position: Int): Boolean {
        if (position < 0) {
            return false
        }
        if (position >= events.size) {
            return false
        }
        if (position in positions) {
            return false
        }
        return true
    }

    interface ContentCallback {
        fun onNewDataset(dataset: List<CallHistoryEvent>)
        fun onLoadNewPage()
    }
}
