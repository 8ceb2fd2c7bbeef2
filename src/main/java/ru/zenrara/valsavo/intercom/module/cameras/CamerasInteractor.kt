/*
 * Keeps a local store of cameras and their geo-unit sections in step with the paged server list,
 * and exposes it as grouped UI sections. refreshData loads every page, creates a cached preview
 * for each camera, then rewrites the cameras and sections through the DAOs. getCameras combines
 * both DAO flows, so it emits again whenever either table changes. A section's expansion state
 * survives refreshes because an existing section row with the same name is reused.
 */
package ru.zenrara.valsavo.intercom.module.cameras

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first

import org.json.JSONObject

import ru.zenrara.valsavo.intercom.module.cameras.api.CameraEntity
import ru.zenrara.valsavo.intercom.module.cameras.api.IotCamerasApi
import ru.zenrara.valsavo.intercom.module.cameras.db.cameras.CamerasDao
import ru.zenrara.valsavo.intercom.module.cameras.db.sections.CameraSectionsDao
import ru.zenrara.valsavo.intercom.module.preview.CameraPreviewRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.fragment.cameras.UICamerasSection

class CamerasInteractor (
    private val camerasDao: CamerasDao,
    private val sectionsDao: CameraSectionsDao,
    private val api: IotCamerasApi
) {
    suspend fun hasCameras(): Boolean {
        // Any network or parsing failure counts as having no cameras, and the answer is also
        // stored in UserRepository.hasCameras.
        val cameras = runCatching { getServerCameras() }.getOrElse { emptyList() }
        UserRepository.hasCameras = cameras.isNotEmpty()
        return cameras.isNotEmpty()
    }

    fun getCameras(): Flow<List<UICamerasSection>> {
        return combine(
            camerasDao.allCameras(),
            sectionsDao.allSections()
        ) { cameras, sections ->
            cameras.groupBy { it.geoUnitShortName }.map {
                // A group with no stored section row is shown expanded.
                val isExpanded = sections.find { section -> section.name == it.key }?.isExpanded ?: true
                UICamerasSection(it.key, isExpanded, it.value)
            }
        }
    }

    suspend fun refreshData() {
        getServerCameras().let {
            it.forEach { entity ->
                CameraPreviewRepository.createCachedPreview(entity)
            }
            refreshCameras(it)
            refreshSections(it)
        }
    }

    suspend fun getServerCameras(): List<CameraEntity> {
        var needToLoad = true
        var page = 1
        val cameras = mutableListOf<CameraEntity>()
        // Pages are loaded while the pagination header reports a next page and the current page is not empty
        while (needToLoad) {
            val pageResponse = api.getCameras(page)
            val currentPage = pageResponse.body() ?: emptyList()
            val paginationHeader = pageResponse.headers()["x-pagination"]
            // For example, a header of {"next": 3} with a non-empty page loads the next page,
            // while {"next": null} or a missing header stops after this page is added.
            needToLoad = paginationHeader != null &&
                JSONObject(paginationHeader)["next"] is Int && currentPage.isNotEmpty()
            cameras.addAll(currentPage)
            page++
        }
        // Cameras from all pages are returned in page order as a copy that cannot be changed.
        return cameras.toList()
    }

    private suspend fun refreshCameras(cameras: List<CameraEntity>) {
        camerasDao.refreshCameras(
            *cameras.map { it.toCamera() }.toTypedArray()
        )
    }

    private suspend fun refreshSections(cameras: List<CameraEntity>) {
        // This takes only the current snapshot of the flow, so the stored isExpanded values carry
        // over into the rewritten sections.
        val existingSections = sectionsDao.allSections().first()
        val sections = cameras.distinctBy { it.geoUnitShortName }.map {
            val entitySection = it.toSection()
            existingSections.find { section -> section.name == entitySection.name } ?: entitySection
        }
        sectionsDao.refreshSections(*sections.toTypedArray())
    }
}
