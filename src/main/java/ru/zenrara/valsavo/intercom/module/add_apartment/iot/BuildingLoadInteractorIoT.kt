/*
 * Fetches every building linked to a key number from the paged buildings API and turns each one
 * into a MapBuilding with a map Point. getMapBuildings hands off to getBuildings, which runs on
 * the IO dispatcher and requests page 1, then 2, and so on, gathering all rows before the
 * conversion happens.
 */
package ru.zenrara.valsavo.intercom.module.add_apartment.iot

import com.yandex.mapkit.geometry.Point

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

import ru.zenrara.valsavo.intercom.module.add_apartment.MapBuilding

class BuildingLoadInteractorIoT(private val api: GeoApiIoT) {

    suspend fun getMapBuildings(key: String): List<MapBuilding> {
        return getBuildings(key).map {
            MapBuilding(uid = it.uid, address = it.address, location = Point(it.latitude, it.longitude))
        }
    }

    // Loads pages until the "x-pagination" header reports no next page or a page comes back empty
    private suspend fun getBuildings(key: String) = withContext(Dispatchers.IO) {
        val resultList = mutableListOf<BuildingLocationIoT>()
        var page = 1
        var needRequest: Boolean
        do {
            val response = api.getBuildingsIoT(page, key = key)
            // A null body counts as an empty page, which also ends paging.
            val buildings = response.body().orEmpty()
            resultList.addAll(buildings)
            val pages = response.headers()["x-pagination"]?.let(::JSONObject)?.get("next")
            // Only an integer "next" continues the loop, so {"next":3} goes on, while a missing
            // header or a JSON null stops it.
            needRequest = pages is Int && buildings.isNotEmpty()
            ++page
        } while (needRequest)
        resultList.toList()
    }
}
