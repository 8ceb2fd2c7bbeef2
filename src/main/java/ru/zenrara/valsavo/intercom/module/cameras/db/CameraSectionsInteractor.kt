/*
 * Expands or collapses a camera section, looking it up by its name and then changing it by its id.
 */
package ru.zenrara.valsavo.intercom.module.cameras.db

import ru.zenrara.valsavo.intercom.module.cameras.db.sections.CameraSectionsDao

class CameraSectionsInteractor(private val dao: CameraSectionsDao) {

    suspend fun expand(name: String) {
        // An unknown name returns silently and writes nothing to the DAO.
        val section = dao.getSectionByName(name) ?: return
        dao.expandSection(section.id)
    }

    suspend fun collapse(name: String) {
        val section = dao.getSectionByName(name) ?: return
        dao.collapseSection(section.id)
    }
}
