/*
 * Builds the call history list from two remote providers, IOT and DA, and keeps a local Room cache
 * of it. Each page request goes through getCallHistoryPage: when the network is available, both
 * APIs are fetched, their finished sessions are merged and written to the cache. When it is not,
 * the same page is read back from the cache 20 rows at a time. Deletions remove the cached row
 * and, where needed, call the provider's API, handing failed remote deletes to a WorkRepository
 * background job.
 */
package ru.zenrara.valsavo.intercom.module.history

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenrara.valsavo.intercom.apiDaUrl
import ru.zenrara.valsavo.intercom.apiIotUrl
import ru.zenrara.valsavo.intercom.module.history.api.da.DaCallHistoryApi
import ru.zenrara.valsavo.intercom.module.history.api.iot.IotCallHistoryApi
import ru.zenrara.valsavo.intercom.module.history.db.dao.CallHistoryEventDao
import ru.zenrara.valsavo.intercom.module.history.db.entity.CallHistoryEvent
import ru.zenrara.valsavo.intercom.module.network.NetworkStateRepository
import ru.zenrara.valsavo.intercom.module.preview.EventPreviewRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.repositories.WorkRepository
import ru.zenrara.valsavo.intercom.ui.fragment.history.HistoryItem
import ru.zenrara.valsavo.intercom.utils.Paginator
import ru.zenrara.valsavo.intercom.utils.isoTimestampToLong
import timber.log.Timber

class CallHistoryInteractor(
    private val historyEventDao: CallHistoryEventDao,
    private val daCallHistoryApi: DaCallHistoryApi,
    private val iotCallHistoryApi: IotCallHistoryApi
) {

    /**
     * The paginator hands each page number it requests straight to getCallHistoryPage.
     */
    val paginator: Paginator<CallHistoryEvent> = Paginator<CallHistoryEvent>(1) {
        return@Paginator getCallHistoryPage(it)
    }

    suspend fun getEvent(eventId: Int, provider: String): CallHistoryEvent? = historyEventDao.getEvent(eventId, provider)

    suspend fun getAllLocalEvents(): List<CallHistoryEvent> = historyEventDao.allHistoryEvents()

    /**
     * If both providers fail, the result is empty, so page 1 leaves the existing cache untouched
     * and nothing new is inserted.
     */
    suspend fun getCallHistoryPage(page: Int): List<CallHistoryEvent> = withContext(Dispatchers.IO) {
        if (!NetworkStateRepository.isNetworkAvailable()) {
            return@withContext localCallSessions(page)
        }
        val result = remoteCallSessions(page)
        // A preview is cached for every fetched event before the rows are stored.
        result.forEach { EventPreviewRepository.createCachedPreview(it) }
        // A non-empty first page replaces the whole local cache
        if (page == 1 && result.isNotEmpty()) {
            historyEventDao.deleteAll()
        }
        historyEventDao.insert(*result.toTypedArray())
        return@withContext result
    }

    /**
     * A cached event is deleted locally, and its remote deletion is left to the scheduled job.
     * Only an event missing from the cache calls the provider API directly.
     */
    suspend fun removeEvent(event: HistoryItem) = withContext(Dispatchers.IO) {
        val cachedEvent = historyEventDao.getEvent(event.eventId, event.provider)
        if (cachedEvent == null) {
            removeRemoteEvent(event)
        } else {
            historyEventDao.delete(cachedEvent)
            WorkRepository.deleteCallHistoryEvent(event.eventId, event.provider)
        }
    }

    private suspend fun removeRemoteEvent(event: CallHistoryEvent) = withContext(Dispatchers.IO) {
        removeRemoteEvent(event.eventId, event.provider)
    }

    private suspend fun removeRemoteEvent(event: HistoryItem) = withContext(Dispatchers.IO) {
        removeRemoteEvent(event.eventId, event.provider)
    }

    private suspend fun removeRemoteEvent(eventId: Int, provider: String) = withContext(Dispatchers.IO) {
        // The cached preview is removed before the API call, so it is gone even if the remote
        // delete fails.
        if (EventPreviewRepository.exists(provider, eventId)) {
            EventPreviewRepository.remove(provider, eventId)
        }
        // On failure the deletion is handed over to a background job
        if (provider == "DA") {
            try {
                if (!daCallHistoryApi.deleteCallSession(eventId).isSuccessful) {
                    WorkRepository.deleteCallHistoryEvent(eventId, provider)
                }
            } catch (e: Exception) {
                WorkRepository.deleteCallHistoryEvent(eventId, provider)
                Timber.e(e)
            }
        } else if (provider == "IOT") {
            try {
                // An exception or an error response other than 404 schedules the background job.
                // A 404 response is just logged.
                val response = iotCallHistoryApi.deleteCallSession(eventId)
                if (response.code() == 404) {
                    Timber.e("[IOT] Event not found, maybe deleted later")
                } else if (!response.isSuccessful) {
                    WorkRepository.deleteCallHistoryEvent(eventId, provider)
                }
            } catch (e: Exception) {
                WorkRepository.deleteCallHistoryEvent(eventId, provider)
                Timber.e("[IOT] Error deleting event, scheduling delete job")
            }
        }
    }

    /**
     * The same page number is sent to both APIs, so one merged page can hold up to two provider
     * pages. Each provider sits in its own try block, so a failure in one, including a null hit by
     * a !! while mapping, drops only that provider's sessions for this page.
     */
    private suspend fun remoteCallSessions(page: Int): List<CallHistoryEvent> = withContext(Dispatchers.IO) {
        val result = mutableListOf<CallHistoryEvent>()

        try {
            val response = iotCallHistoryApi.callSessionPage(page)
            // Sessions without finishedAt are skipped. An IOT call counts as picked when
            // pickedupAt is non-empty.
            response.takeIf { it.isSuccessful }?.body()
                ?.filter { !it.finishedAt.isNullOrEmpty() }
                ?.map {
                    CallHistoryEvent(
                        eventId = it.id,
                        startedAt = isoTimestampToLong(it.notifiedAt),
                        endedAt = isoTimestampToLong(it.finishedAt!!),
                        isPicked = !it.pickedupAt.isNullOrEmpty(),
                        snapshot = getSnapshotUrl(it.snapshotUrl, "IOT"),
                        provider = "IOT",
                        name = it.intercomName
                    )
                }
                ?.run { result.addAll(this) }
        } catch (e: Exception) {
            Timber.e(e)
        }

        try {
            val response = daCallHistoryApi.callSessionPage(page)
            response.takeIf { it.isSuccessful }?.body()?.callSessions
                ?.filter { !it.historyEvent.finishedAt.isNullOrEmpty() }
                ?.map {
                    CallHistoryEvent(
                        eventId = it.historyEvent.id!!,
                        startedAt = isoTimestampToLong(it.historyEvent.notifiedAt!!),
                        endedAt = isoTimestampToLong(it.historyEvent.finishedAt!!),
                        isPicked = it.answeredCustomerDeviceIds.contains(UserRepository.currentDeviceId),
                        snapshot = getSnapshotUrl(it.photoUrl, "DA"),
                        provider = "DA",
                        name = it.intercomName
                    )
                }
                ?.run {
                    result.addAll(this)
                }
        } catch (e: Exception) {
            Timber.e(e)
        }

        // The combined list is ordered newest-ended first, the same order the local query uses.
        result.sortedByDescending { it.endedAt }
    }

    // Relative links are prefixed with the base URL of the provider's API
    private fun getSnapshotUrl(receivedLink: String?, provider: String): String? {
        if (receivedLink == null) return null
        // Any link starting with "http" is kept as is. For example, "/snap/7.jpg" from IOT becomes
        // apiIotUrl + "/snap/7.jpg". Any provider other than "IOT" gets the DA base URL.
        val isFull = receivedLink.startsWith("http")
        var url = receivedLink
        if (provider == "IOT") {
            if (!isFull) {
                url = apiIotUrl + url
            }
        } else {
            if (!isFull) {
                url = apiDaUrl + url
            }
        }
        return url
    }

    private suspend fun localCallSessions(page: Int): List<CallHistoryEvent> = withContext(Dispatchers.IO) {
        // Pages are 1-based with 20 rows each. Page 3 gives offset 40, and page 0 or 1 gives
        // offset 0.
        val offset = (if (page > 1) (page - 1) * 20 else 0)
        // The subquery collects the ids of the first offset rows by ended_at, and the outer query
        // returns the next 20. With LIMIT 0 the subquery is empty, so page 1 excludes nothing. For
        // example, page 3 skips 40 rows and returns rows 41 to 60.
        val query: SupportSQLiteQuery = SimpleSQLiteQuery(
            "SELECT * " +
                    "FROM call_history_events " +
                    "WHERE id NOT IN (SELECT id FROM call_history_events ORDER BY ended_at DESC LIMIT $offset)" +
                    " ORDER BY ended_at DESC LIMIT 20"
        )
        historyEventDao.query(query)
    }
}
