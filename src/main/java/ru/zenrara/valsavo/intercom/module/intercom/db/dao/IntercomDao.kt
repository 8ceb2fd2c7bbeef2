package ru.zenrara.valsavo.intercom.module.intercom.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Flowable
import io.reactivex.Single
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom

/**
 * DAO (Data Access Object) — это класс, выступающий в качестве средства доступа к базе данных,
 * структурированного в форме таблицы.
 * */

@Dao
interface IntercomDao {

    /**
     * favorite DESC puts favourite rows first; the order within each group is left to SQLite.
     */
    @Query("SELECT * from intercom ORDER BY favorite DESC")
    fun getAll(): Flowable<List<Intercom>>

    /**
     * Same query as getAll, but read once on the calling thread; Room rejects this on the main
     * thread unless that is allowed.
     */
    @Query("SELECT * from intercom ORDER BY favorite DESC")
    fun getAllBlocking(): List<Intercom>

    @Query("SELECT * FROM intercom WHERE intercom_id = :intercomId")
    fun getByIntercomId(intercomId: Int): Single<Intercom>

    /**
     * intercom_id is matched together with section_id here and on delete, so lookups stay within
     * one section.
     */
    @Query("SELECT * FROM intercom WHERE intercom_id = :intercomId and section_id = :sectionId")
    fun getByIntercomIdAndSectionId(intercomId: Int, sectionId: String): Intercom?

    @Query("""SELECT * FROM intercom WHERE da_intercom_id = :intercomId and da_provider = :provider""")
    suspend fun getByIntercomId(intercomId: Int, provider: String): Intercom

    @Insert
    fun insert(vararg intercom: Intercom)

    @Query("""SELECT * from intercom WHERE
        favorite = 1
        """)
    fun getAllFavorite(): List<Intercom>

    @Query("""SELECT * from intercom WHERE
        favorite = 0 and
        hide = 0 and
        section_id = :sectionId
        """)
    fun getAllWithoutHiddenAndFavorite(sectionId: String): List<Intercom>

    @Query("SELECT * from intercom WHERE hide = 1")
    fun getHidden(): Flowable<List<Intercom>>

    @Query("""SELECT * from intercom WHERE
        section_id = :sectionId
        """)
    fun getAllSectionBlocking(sectionId: String): List<Intercom>

    @Query("""SELECT * from intercom WHERE
        da_intercom_id is not null and da_provider is not null
        """)
    suspend fun allDaIntercoms(): List<Intercom>


    @Update
    fun update(vararg intercom: Intercom)

    @Insert
    fun insert(intercoms: List<Intercom>)

    @Delete
    fun delete(vararg intercom: Intercom)

    /**
     * Deletes only this section's rows whose intercom_id is not listed; an empty list deletes
     * every row of the section.
     */
    @Query("delete from intercom where section_id = :sectionId and intercom_id not in (:intercomIds)")
    fun deleteExcept(sectionId: String, intercomIds: List<Int>)

    @Query("delete from intercom")
    fun deleteAll()

    @Query("delete from intercom where section_id = :sectionId and intercom_id = :intercomId")
    fun deleteByIntercomId(intercomId: Int, sectionId: String)

}
