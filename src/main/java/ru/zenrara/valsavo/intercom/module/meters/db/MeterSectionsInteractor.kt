package ru.zenrara.valsavo.intercom.module.meters.db

import ru.zenrara.valsavo.intercom.module.meters.db.sections.MeterSectionsDao

class MeterSectionsInteractor(private val dao: MeterSectionsDao) {
    /**
     * An unknown section name is a silent no-op. The lookup by name is only used to get the id the
     * DAO needs.
     */
    suspend fun expand(name: String) {
        // Получаем секцию по имени
        val section = dao.getSectionByName(name) ?: return
        // Помечаем секцию как раскрытую
        dao.expandSection(section.id)
    }

    suspend fun collapse(name: String) {
        // Получаем секцию по имени
        val section = dao.getSectionByName(name) ?: return
        // Помечаем секцию как свёрнутую
        dao.collapseSection(section.id)
    }
}
