/*
 * Wraps the intercom and section DAOs in one singleton that the rest of the app calls to read
 * lists and change state. Suspend mutators switch to Dispatchers.IO, return early when the flag or
 * position already matches, and write back modified copies instead of changing the passed entity.
 * Ordering is a per-list index: favorites form one list, and each section's visible non-favorite
 * items form another. Moving or re-filing an item gives it a position in its target list.
 * updateCache rebuilds both tables inside one transaction, run only when the returned Completable
 * is subscribed.
 */
package ru.zenrara.valsavo.intercom.module.intercom.data

import io.reactivex.Completable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenrara.valsavo.intercom.AppDatabase
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.IntercomSection

object IntercomRepository {
    /**
     * Both DAOs are read when the object is first touched, so AppDatabase.db must already be built
     * by then.
     */
    private val intercomDao = AppDatabase.db.intercomDao
    private val sectionDao = AppDatabase.db.intercomSectionDao

    fun getIntercomByIntercomId(intercomId: Int) = intercomDao.getByIntercomId(intercomId)

    suspend fun getIntercom(intercomId: Int, provider: String) = intercomDao.getByIntercomId(intercomId, provider)

    suspend fun changeSectionExpanded(sectionName: String, isExpanded: Boolean): Unit = withContext(Dispatchers.IO) {
        val section = sectionDao.getByName(sectionName)
        if (section != null && section.isExpanded != isExpanded) {
            sectionDao.update(section.copy(isExpanded = isExpanded))
        }
    }

    suspend fun changeIntercomOrder(intercom: Intercom, from: Int, to: Int): Unit = withContext(Dispatchers.IO) {
        // Skips the write when the target equals the stored order or the drag did not move.
        if (intercom.order == to || from == to) {
            return@withContext
        }
        val list = when {
            intercom.isFavorite -> intercomDao.getAllFavorite()?.toMutableList()
            else -> intercomDao.getAllWithoutHiddenAndFavorite(intercom.sectionId)?.toMutableList()
        }
        if (list != null) {
            // Removes by id, not equality, so the passed copy replaces the stored row; e.g. moving
            // C to 0 in [A,B,C] gives [A,B], then [C,A,B], renumbered 0,1,2.
            list.removeAll { it.id == intercom.id }
            list.add(to, intercom)
            // Renumber the whole list so the order matches the new positions
            intercomDao.update(*list.mapIndexed { index, it -> it.copy(order = index) }.toTypedArray())
        }
    }

    fun getAllSectioned(sectionId: String) = intercomDao.getAllSectionBlocking(sectionId)

    fun getAllWithoutHiddenAndFavorite(sectionId: String) = intercomDao.getAllWithoutHiddenAndFavorite(sectionId)

    fun getSection(sectionId: String) = sectionDao.getById(sectionId)

    suspend fun updateIntercom(intercom: Intercom): Unit = withContext(Dispatchers.IO) { intercomDao.update(intercom) }

    fun getAllIntercoms() = intercomDao.getAll()

    fun getAllSections() = sectionDao.getAll()

    fun getHidden() = intercomDao.getHidden()

    suspend fun addToFavorites(intercom: Intercom): Unit = withContext(Dispatchers.IO) {
        if (intercom.isFavorite) {
            return@withContext
        }

        // last() throws on an empty list, and the catch turns that into -1, so the first favorite
        // gets order 0; with a last order of 4, the new one gets 5.
        val lastSectionPosition: Int = try {
            intercomDao.getAllFavorite()?.last()?.order ?: -1
        } catch (e: Exception) {
            -1
        }

        intercomDao.update(intercom.copy(order = lastSectionPosition + 1, isFavorite = true))
    }

    suspend fun removeFromFavorites(intercom: Intercom): Unit = withContext(Dispatchers.IO) {
        if (!intercom.isFavorite) {
            return@withContext
        }
        // Same append rule, but into the end of the intercom's own section list.
        val lastSectionPosition: Int = try {
            intercomDao.getAllWithoutHiddenAndFavorite(intercom.sectionId)?.last()?.order ?: -1
        } catch (e: Exception) {
            -1
        }
        intercomDao.update(intercom.copy(order = lastSectionPosition + 1, isFavorite = false))
    }

    suspend fun hide(intercom: Intercom): Unit = withContext(Dispatchers.IO) {
        if (intercom.isHidden) {
            return@withContext
        }
        intercomDao.update(intercom.copy(isHidden = true))
    }

    suspend fun show(intercom: Intercom): Unit = withContext(Dispatchers.IO) {
        if (!intercom.isHidden) {
            return@withContext
        }
        intercomDao.update(intercom.copy(isHidden = false))
    }

    fun deleteAllIntercoms() = intercomDao.deleteAll()

    fun deleteAllSections() = sectionDao.deleteAll()

    fun updateCache(updated: List<Pair<IntercomSection, List<Intercom>>>) = Completable.fromCallable {
        AppDatabase.db.runInTransaction {
            // Keep the stored favorite section across the cache rebuild
            val favoriteSection = sectionDao.getById("favorite_section") ?: IntercomSection.createFavoriteSection()

            intercomDao.deleteAll()
            sectionDao.deleteAll()

            // An empty update leaves both tables cleared, without even the favorite section.
            if (updated.isNotEmpty()) {
                sectionDao.insert(favoriteSection)
                updated.forEach {
                    sectionDao.insert(it.first)
                    intercomDao.insert(it.second)
                }
            }
        }
    }
}
