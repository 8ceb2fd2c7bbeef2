/*
 * Loads every page of buildings for an optional key number and turns each into a MapBuilding at
 * its latitude and longitude. getMapBuildings calls getBuildings, which runs the paged requests on
 * the IO dispatcher and collects the results before they are mapped.
 */
package ru.zenrara.valsavo.intercom.module.add_apartment

import com.yandex.mapkit.geometry.Point
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class BuildingLoadInteractor(
    private val api: GeoApi,
) {

    suspend fun getMapBuildings(key: String?): List<MapBuilding> {
        return getBuildings(key = key).map {
            MapBuilding(
                id = it.id,
                address = it.address,
                location = Point(it.latitude, it.longitude)
            )
        }
    }


    private suspend fun getBuildings(key: String?): List<BuildingLocation> {
        return withContext(Dispatchers.IO) {
            val locations = mutableListOf<BuildingLocation>()
            var requestAllPages = true
            var page = 1
            while (requestAllPages) {
                val response = api.getBuildings(page = page, key = key)
                // A null body counts as an empty page, so it adds nothing and also ends paging
                // below.
                val result = response.body() ?: emptyList()
                locations.addAll(result)

                // Keep paging while the pagination header reports a next page and the last page was not empty
                requestAllPages =
                    response.headers().get("x-pagination")?.let { headers ->
                        val hasNext = JSONObject(headers)
                            .get("next")
                            .let { it is Int } && result.isNotEmpty()
                        // page advances whether or not hasNext holds; a missing header ends the
                        // loop. For example, {"next": 2} keeps paging, but a non-Int "next" stops
                        // it.
                        page++
                        hasNext
                    } ?: false
            }
            locations.toList()
        }
    }
}
