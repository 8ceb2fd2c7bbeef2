/*
 * Holds one merged list of map buildings in a process-wide singleton, tagged with the key number
 * it was loaded for. A successful createCache stores the list and its key together, and getCache
 * hands the list back only for that same key. The list holds the standard interactor's buildings
 * first, then the IoT interactor's.
 */
package ru.zenrara.valsavo.intercom.ui.activity.add_apartment

import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.add_apartment.BuildingLoadInteractor
import ru.zenrara.valsavo.intercom.module.add_apartment.MapBuilding
import ru.zenrara.valsavo.intercom.module.add_apartment.iot.BuildingLoadInteractorIoT

object BuildingsCache {
    private val buildingLoadInteractor: BuildingLoadInteractor by Di.inject()
    private val buildingLoadInteractorIot: BuildingLoadInteractorIoT by Di.inject()

    private var buildingsCache = emptyList<MapBuilding>()
    private var keyNumber: String = ""

    /**
     * Returns false when both sources are empty; the cached list and its key are replaced only
     * when at least one source returns buildings.
     */
    suspend fun createCache(keyNumber: String): Boolean {
        val list1 = buildingLoadInteractor.getMapBuildings(keyNumber)
        val list2 = buildingLoadInteractorIot.getMapBuildings(keyNumber)
        if (list1.isEmpty() && list2.isEmpty()) return false
        BuildingsCache.keyNumber = keyNumber
        buildingsCache = list1 + list2
        return true
    }

    fun getCache(keyNumber: String): List<MapBuilding>? {
        // For example, after createCache("12") returns true, getCache("12") gives the list and
        // getCache("13") gives null.
        return buildingsCache.takeIf { BuildingsCache.keyNumber == keyNumber }
    }
}
