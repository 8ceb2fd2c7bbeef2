/*
 * Room DAO for the intercom_section table. It offers a Flowable of all sections for observing, and
 * blocking lookups by id or name that return null when nothing matches. It also offers insert,
 * update and delete. Inserts use Room's default ABORT strategy, so inserting an existing primary
 * key throws instead of replacing.
 */
package ru.zenrara.valsavo.intercom.module.intercom.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Flowable
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.IntercomSection

@Dao
interface IntercomSectionDao {

    /**
     * There is no ORDER BY, so section order is whatever SQLite returns.
     */
    @Query("SELECT * FROM intercom_section")
    fun getAll(): Flowable<List<IntercomSection>>

    @Query("SELECT * FROM  intercom_section WHERE section_id = :id")
    fun getById(id: String): IntercomSection?

    @Query("SELECT * FROM  intercom_section WHERE section_name = :name")
    fun getByName(name: String): IntercomSection?

    @Query("delete from intercom_section where section_id = :id")
    fun deleteById(id: Int)

    @Insert
    fun insert(vararg section: IntercomSection)

    @Insert
    fun insert(sections: List<IntercomSection>)

    @Update
    fun update(vararg section: IntercomSection)

    @Delete
    fun delete(vararg section: IntercomSection)

    /**
     * Keeps only the sections whose section_id is in the list and deletes all others.
     */
    @Query("delete from intercom_section where section_id not in (:sectionIds)")
    fun deleteExcept(sectionIds: List<String>)

    @Query("delete from intercom_section")
    fun deleteAll()
}
