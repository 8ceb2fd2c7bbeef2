/*
 * Room DAO for the local_intercoms table. It mixes RxJava streams (Flowable for observed lists,
 * Single for one row), suspend calls, and plain blocking calls, which Room refuses on the main
 * thread. Most reads sort by intercom_order. Queries pick single rows by intercom_id together with
 * a section id or a provider. Inserts and updates resolve conflicts with REPLACE.
 */
package ru.zenrara.valsavo.intercom.module.intercom.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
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
     * Rows come in their stored order (intercom_order).
     */
    @Query("SELECT * FROM local_intercoms ORDER BY intercom_order ASC")
    fun getAll(): Flowable<List<Intercom>>

    /**
     * Same query as getAll, but returns one snapshot synchronously.
     */
    @Query("SELECT * FROM local_intercoms ORDER BY intercom_order ASC")
    fun getAllBlocking(): List<Intercom>

    /**
     * Matches on intercom_id alone; the Single fails with an error when no row exists.
     */
    @Query("SELECT * FROM local_intercoms WHERE intercom_id = :intercomId")
    fun getByIntercomId(intercomId: Int): Single<Intercom>

    /**
     * Returns null when no row in that section has this intercom_id.
     */
    @Query("SELECT * FROM local_intercoms WHERE intercom_id = :intercomId AND intercom_section_id = :sectionId")
    fun getByIntercomIdAndSectionId(intercomId: Int, sectionId: String): Intercom?

    @Query("SELECT * FROM local_intercoms WHERE intercom_id = :intercomId AND intercom_provider = :provider")
    suspend fun getByIntercomId(intercomId: Int, provider: String): Intercom

    /**
     * On a key conflict, REPLACE deletes the existing row and inserts the given one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg intercom: Intercom)

    /**
     * Favorites marked hidden are left out.
     */
    @Query("SELECT * FROM local_intercoms WHERE intercom_is_favorite = 1 AND intercom_is_hidden = 0 ORDER BY intercom_order ASC")
    fun getAllFavorite(): List<Intercom>

    /**
     * Excludes both hidden and favorite rows, so favorites are only listed through getAllFavorite.
     */
    @Query("SELECT * FROM local_intercoms WHERE intercom_section_id = :sectionId AND intercom_is_hidden = 0 AND intercom_is_favorite = 0 ORDER BY intercom_order ASC")
    fun getAllWithoutHiddenAndFavorite(sectionId: String): List<Intercom>

    @Query("SELECT * FROM local_intercoms WHERE intercom_is_hidden = 1 ORDER BY intercom_order ASC")
    fun getHidden(): Flowable<List<Intercom>>

    @Query("SELECT * FROM local_intercoms WHERE intercom_section_id = :sectionId ORDER BY intercom_order ASC")
    fun getAllSectionBlocking(sectionId: String): List<Intercom>

    /**
     * Filters on the literal provider 'DA' and has no ORDER BY, so row order is not defined.
     */
    @Query("SELECT * FROM local_intercoms WHERE intercom_provider = 'DA'")
    suspend fun allDaIntercoms(): List<Intercom>


    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg intercom: Intercom)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(intercoms: List<Intercom>)

    @Delete
    fun delete(vararg intercom: Intercom)

    /**
     * Deletes the section's rows whose intercom_id is not in the list; rows of other sections
     * stay.
     */
    @Query("DELETE FROM local_intercoms WHERE intercom_section_id == :sectionId AND intercom_id NOT IN (:intercomIds)")
    fun deleteExcept(sectionId: String, intercomIds: List<Int>)

    @Query("DELETE FROM local_intercoms")
    fun deleteAll()

    /**
     * Removes only the row in the given section, even if other sections hold the same intercom_id.
     */
    @Query("DELETE FROM local_intercoms WHERE intercom_id = :intercomId AND intercom_section_id = :sectionId")
    fun deleteByIntercomId(intercomId: Int, sectionId: String)

}
