/*
 * Connects the remote meters API, the local meter and section stores, and the meters screen.
 * refreshData fetches the list once and hands it to both stores, meters first. getMeters then
 * combines the two stored flows into UI sections and emits again whenever either flow changes.
 * hasMeters is a separate check that also records its answer in UserRepository.
 */
package ru.zenrara.valsavo.intercom.module.meters

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import ru.zenrara.valsavo.intercom.module.meters.api.IotMetersApi
import ru.zenrara.valsavo.intercom.module.meters.api.MeterEntity
import ru.zenrara.valsavo.intercom.module.meters.db.meters.MetersDao
import ru.zenrara.valsavo.intercom.module.meters.db.sections.MeterSectionsDao
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.fragment.meters.UIMeterSection

class MetersInteractor(
    private val metersDao: MetersDao,
    private val sectionsDao: MeterSectionsDao,
    private val api: IotMetersApi
) {

    suspend fun hasMeters(): Boolean {
        // Any API failure counts as having no meters instead of being thrown.
        val hasMeters = runCatching { api.getMeters() }.getOrDefault(emptyList()).isNotEmpty()
        UserRepository.hasMeters = hasMeters
        return hasMeters
    }

    fun getMeters(): Flow<List<UIMeterSection>> = combine(
        metersDao.allMeters(),
        sectionsDao.allSections()
    ) { meters, sections ->
        meters.groupBy { it.geoUnitShortName }
            .map {
                val name = it.key
                // Groups keep first-appearance order, so meters named A, A, B give section A with
                // two meters, then B; a name with no stored section shows expanded.
                UIMeterSection(
                    name,
                    sections.find { section ->
                        section.name == name
                    }?.isExpanded ?: true,
                    it.value
                )
            }
    }

    suspend fun refreshData() {
        // Unlike hasMeters, an API failure here is thrown to the caller before either store is
        // written.
        val meters = api.getMeters()
        refreshMeters(meters)
        refreshSections(meters)
    }

    private suspend fun refreshMeters(meters: List<MeterEntity>) {
        metersDao.refreshMeters(*meters.map { it.toMeter() }.toTypedArray())
    }

    private suspend fun refreshSections(meters: List<MeterEntity>) {
        val sections = meters.distinctBy { it.geoUnitShortName }
            .map { it.toSection() }
        // Takes one snapshot of the stored sections, not an ongoing subscription.
        val existedSections = sectionsDao.allSections().first()

        // Already stored sections are kept as they are, so their state survives the refresh
        sectionsDao.refreshSections(
            *sections
                .map { meterSection ->
                    existedSections.find {
                        it.name == meterSection.name
                    } ?: meterSection
                }
                .toTypedArray()
        )
    }
}
