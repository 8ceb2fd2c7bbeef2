/*
 * Stores and reads intercom records in the local_intercoms SQLite table through Room, using one
 * shared RoomDatabase for every call. Writes go through three entity adapters and two reusable
 * statements that the constructor builds once. Each write runs inside its own transaction, and a
 * failure rolls the whole batch back. Reads turn each row column by column into an Intercom
 * through its 18-argument constructor. They return in four ways: a blocking list or single row, a
 * Flowable that re-runs when the table changes, a Single that errors when nothing matches, and a
 * suspend result run through CoroutinesRoom. deleteExcept is the only statement whose SQL text is
 * assembled per call, because its IN list length follows the input.
 */
package ru.zenrara.valsavo.intercom.module.intercom.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom;

/**
 * Implements IntercomDao over the local_intercoms table. The adapters and shared statements are
 * held in final fields, so one instance can be reused for the lifetime of its database. Row
 * mapping is written out in each query method, so a column added to the table must be added to
 * every method that reads or binds rows.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IntercomDao_Impl implements IntercomDao {
  // Database that every query, compiled statement and transaction in this class goes through.
  private final RoomDatabase __db;

  // Used by both insert overloads. Its SQL is INSERT OR REPLACE, so a row that clashes on the
  // primary key or a unique constraint replaces the stored row rather than failing.
  private final EntityInsertionAdapter<Intercom> __insertionAdapterOfIntercom;

  // Used by delete. It matches rows by the id column alone, so the other fields of the passed
  // Intercom play no part in which row is removed.
  private final EntityDeletionOrUpdateAdapter<Intercom> __deletionAdapterOfIntercom;

  // Used by update. It rewrites every column of the row whose id equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<Intercom> __updateAdapterOfIntercom;

  // Reusable compiled DELETE keyed by intercom_id and section. acquire and release must be paired
  // around each use so the statement can be lent out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByIntercomId;

  // Reusable compiled DELETE with no WHERE clause, used by deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only wires the adapters and statements to the database; no SQL runs here, so building the DAO
  // is cheap and cannot fail on schema problems.
  public IntercomDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds an Intercom into the 18 placeholders of the INSERT; bind positions must follow the
    // column order in createQuery exactly.
    this.__insertionAdapterOfIntercom = new EntityInsertionAdapter<Intercom>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so a new Intercom with id 0 gets an id
        // assigned by SQLite instead of being stored as 0; an entity with, say, id 7 instead
        // targets row 7 and, through OR REPLACE, overwrites it if present.
        return "INSERT OR REPLACE INTO `local_intercoms` (`id`,`intercom_id`,`intercom_building_id`,`intercom_district_id`,`intercom_section_id`,`intercom_name`,`intercom_relay1_name`,`intercom_relay2_name`,`intercom_mode`,`intercom_kind`,`intercom_rtsp_link`,`intercom_photo_url`,`intercom_order`,`intercom_is_favorite`,`intercom_is_hidden`,`intercom_face_detection_enabled`,`intercom_provider`,`intercom_checkpoint_relay_index`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per entity by the adapter; the same compiled statement is rebound and
      // re-executed for each element of a batch.
      @Override
      protected void bind(SupportSQLiteStatement stmt, Intercom value) {
        // Position 1 is the id that feeds nullif in the SQL, so a 0 here means "assign a new id".
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getIntercomId());
        stmt.bindLong(3, value.getBuildingId());
        stmt.bindLong(4, value.getDistrictId());
        // Section, name, both relay names, mode and kind are bound with bindString and no null
        // branch, so callers must give non-null values for them, even though the read paths accept
        // NULL in those columns.
        stmt.bindString(5, value.getSectionId());
        stmt.bindString(6, value.getName());
        stmt.bindString(7, value.getRelay1name());
        stmt.bindString(8, value.getRelay2name());
        stmt.bindString(9, value.getMode());
        stmt.bindString(10, value.getKind());
        // The RTSP link and photo URL are the two text fields that may be null on write; they are
        // stored as SQL NULL instead.
        if (value.getRtspUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRtspUrl());
        }
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPhotoUrl());
        }
        stmt.bindLong(13, value.getOrder());
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The queries that
        // filter on these flags compare with exactly 1 or 0, which matches only because writes
        // never store any other value.
        final int _tmp;
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isHidden() ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getFaceDetectionEnabled() ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
        // Provider is bound as non-null text; allDaIntercoms and the provider overload of
        // getByIntercomId filter on this column.
        stmt.bindString(17, value.getProvider());
        // Last placeholder of the INSERT; the count here, 18, must equal the number of columns and
        // question marks in createQuery.
        stmt.bindLong(18, value.getCheckPointRelayIndex());
      }
    };
    // Deletion adapter: binds only the primary key of each entity passed to delete.
    this.__deletionAdapterOfIntercom = new EntityDeletionOrUpdateAdapter<Intercom>(__db) {
      @Override
      protected String createQuery() {
        // Rows are matched by the local id, not by intercom_id, so deleting an Intercom read from
        // the table removes exactly that row.
        return "DELETE FROM `local_intercoms` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Intercom value) {
        // An entity whose id has no stored row deletes nothing and raises no error.
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter: rewrites all columns of the row chosen by the entity's id.
    this.__updateAdapterOfIntercom = new EntityDeletionOrUpdateAdapter<Intercom>(__db) {
      @Override
      protected String createQuery() {
        // The SET list includes id itself and the WHERE uses id again; since both are taken from
        // getId, the key never changes. OR REPLACE means that if the new values clash with a
        // unique constraint on another row, that other row is removed so the update can proceed.
        return "UPDATE OR REPLACE `local_intercoms` SET `id` = ?,`intercom_id` = ?,`intercom_building_id` = ?,`intercom_district_id` = ?,`intercom_section_id` = ?,`intercom_name` = ?,`intercom_relay1_name` = ?,`intercom_relay2_name` = ?,`intercom_mode` = ?,`intercom_kind` = ?,`intercom_rtsp_link` = ?,`intercom_photo_url` = ?,`intercom_order` = ?,`intercom_is_favorite` = ?,`intercom_is_hidden` = ?,`intercom_face_detection_enabled` = ?,`intercom_provider` = ?,`intercom_checkpoint_relay_index` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Intercom value) {
        // Positions 1 to 18 mirror the INSERT binding so the SET columns get the same values and
        // the same null and boolean rules.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getIntercomId());
        stmt.bindLong(3, value.getBuildingId());
        stmt.bindLong(4, value.getDistrictId());
        stmt.bindString(5, value.getSectionId());
        stmt.bindString(6, value.getName());
        stmt.bindString(7, value.getRelay1name());
        stmt.bindString(8, value.getRelay2name());
        stmt.bindString(9, value.getMode());
        stmt.bindString(10, value.getKind());
        // As on insert, only the RTSP link and photo URL may be null and are then written as SQL
        // NULL.
        if (value.getRtspUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRtspUrl());
        }
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPhotoUrl());
        }
        stmt.bindLong(13, value.getOrder());
        final int _tmp;
        // Booleans are written as 1 or 0, the same encoding the insert path uses.
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isHidden() ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getFaceDetectionEnabled() ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
        stmt.bindString(17, value.getProvider());
        stmt.bindLong(18, value.getCheckPointRelayIndex());
        // Position 19 feeds the WHERE clause; e.g. an Intercom with id 12 runs UPDATE ... SET id =
        // 12, ... WHERE id = 12.
        stmt.bindLong(19, value.getId());
      }
    };
    // Shared statement for removing one intercom from one section.
    this.__preparedStmtOfDeleteByIntercomId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must match, so an intercom_id that also appears under another section
        // keeps that other row.
        final String _query = "DELETE FROM local_intercoms WHERE intercom_id = ? AND intercom_section_id = ?";
        return _query;
      }
    };
    // Shared statement that empties the table in one DELETE.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row in local_intercoms is removed, whatever the section or
        // provider.
        final String _query = "DELETE FROM local_intercoms";
        return _query;
      }
    };
  }

  // Inserts all given entities in one transaction, so either all rows are written or, if any
  // insert throws, none are. An empty array still opens and commits an empty transaction.
  @Override
  public void insert(final Intercom... intercom) {
    // Room refuses blocking DAO calls made from inside a suspending transaction; this check throws
    // early instead of letting such a call block the transaction's thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes each element in turn; with OR REPLACE, two elements sharing
      // an id leave only the later one stored.
      __insertionAdapterOfIntercom.insert(intercom);
      // Marking success must come after the inserts; if one throws, this is skipped and
      // endTransaction rolls back the earlier rows of the batch.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so the transaction is always closed, committing only when
      // setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  // List overload of insert with the same single-transaction, all-or-nothing behaviour.
  @Override
  public void insert(final List<Intercom> intercoms) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIntercom.insert(intercoms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each given entity by id within one transaction; entities with no matching row are
  // skipped without error.
  @Override
  public void delete(final Intercom... intercom) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple rebinds and executes the DELETE once per element.
      __deletionAdapterOfIntercom.handleMultiple(intercom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each given entity by id within one transaction; an entity whose id has no row changes
  // nothing, since UPDATE does not insert.
  @Override
  public void update(final Intercom... intercom) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If updating any element throws, the whole batch rolls back because success is not yet
      // marked.
      __updateAdapterOfIntercom.handleMultiple(intercom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row or rows for one intercom_id within one section, inside a transaction.
  @Override
  public void deleteByIntercomId(final int intercomId, final String sectionId) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; it is rebound on every call, so parameters from a
    // previous call never leak in.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIntercomId.acquire();
    _stmt.bindLong(1, intercomId);
    // sectionId is bound with bindString, so it must be non-null.
    _stmt.bindString(2, sectionId);
    // Two nested try blocks: the inner one closes the transaction, the outer one returns the
    // statement to its holder even if the transaction itself fails.
    try {
      __db.beginTransaction();
      try {
        // The returned count of deleted rows is discarded; zero matches is not treated as an
        // error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Without this release the shared statement would stay marked as in use and later calls
      // would have to compile a fresh one.
      __preparedStmtOfDeleteByIntercomId.release(_stmt);
    }
  }

  // Removes every row of the table in one transaction, using the shared statement.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // As in deleteByIntercomId, the number of removed rows is ignored.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Returns the shared statement whatever happened inside the transaction.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Suspend query for rows whose provider is the literal 'DA'. It has no ORDER BY, so the list
  // order is whatever SQLite yields. CoroutinesRoom.execute runs the callable off the caller's
  // thread and resumes $completion with the list.
  @Override
  public Object allDaIntercoms(final Continuation<? super List<Intercom>> $completion) {
    // The provider value is fixed in the SQL text, so the statement has no bind arguments.
    final String _sql = "SELECT * FROM local_intercoms WHERE intercom_provider = 'DA'";
    // Borrows a pooled query object sized for zero arguments; it is released in the callable's
    // finally once the single run is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room uses this signal so that cancelling the calling coroutine can also cancel the running
    // query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The second argument, false, means the query is not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Intercom>>() {
      @Override
      public List<Intercom> call() throws Exception {
        // Runs the query and returns a cursor that the finally block below must close.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per cursor instead of once per row; a
          // missing column throws at once rather than yielding wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIntercomId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_id");
          final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_building_id");
          final int _cursorIndexOfDistrictId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_district_id");
          final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_section_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_name");
          final int _cursorIndexOfRelay1name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay1_name");
          final int _cursorIndexOfRelay2name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay2_name");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_mode");
          final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_kind");
          final int _cursorIndexOfRtspUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_rtsp_link");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_photo_url");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_order");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_favorite");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_hidden");
          final int _cursorIndexOfFaceDetectionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_face_detection_enabled");
          final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_provider");
          final int _cursorIndexOfCheckPointRelayIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_checkpoint_relay_index");
          // Capacity is preset to the row count; with no matching rows the loop never runs and an
          // empty list, not null, is returned.
          final List<Intercom> _result = new ArrayList<Intercom>(_cursor.getCount());
          // moveToNext starts before the first row, so every row, the first included, is visited
          // once.
          while (_cursor.moveToNext()) {
            final Intercom _item;
            final int _tmpId;
            // Integer columns are read with getInt without a NULL check.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpIntercomId;
            _tmpIntercomId = _cursor.getInt(_cursorIndexOfIntercomId);
            final int _tmpBuildingId;
            _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
            final int _tmpDistrictId;
            _tmpDistrictId = _cursor.getInt(_cursorIndexOfDistrictId);
            final String _tmpSectionId;
            // The text columns from section through photo URL are checked for NULL first, so a
            // NULL cell becomes a Java null field.
            if (_cursor.isNull(_cursorIndexOfSectionId)) {
              _tmpSectionId = null;
            } else {
              _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpRelay1name;
            if (_cursor.isNull(_cursorIndexOfRelay1name)) {
              _tmpRelay1name = null;
            } else {
              _tmpRelay1name = _cursor.getString(_cursorIndexOfRelay1name);
            }
            final String _tmpRelay2name;
            if (_cursor.isNull(_cursorIndexOfRelay2name)) {
              _tmpRelay2name = null;
            } else {
              _tmpRelay2name = _cursor.getString(_cursorIndexOfRelay2name);
            }
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            final String _tmpKind;
            if (_cursor.isNull(_cursorIndexOfKind)) {
              _tmpKind = null;
            } else {
              _tmpKind = _cursor.getString(_cursorIndexOfKind);
            }
            final String _tmpRtsp_url;
            if (_cursor.isNull(_cursorIndexOfRtspUrl)) {
              _tmpRtsp_url = null;
            } else {
              _tmpRtsp_url = _cursor.getString(_cursorIndexOfRtspUrl);
            }
            final String _tmpPhoto_url;
            if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
              _tmpPhoto_url = null;
            } else {
              _tmpPhoto_url = _cursor.getString(_cursorIndexOfPhotoUrl);
            }
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final boolean _tmpIs_favorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            // Any non-zero stored value reads as true, e.g. 1 becomes true and 0 becomes false.
            _tmpIs_favorite = _tmp != 0;
            final boolean _tmpIs_hidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpIs_hidden = _tmp_1 != 0;
            final boolean _tmpFaceDetectionEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFaceDetectionEnabled);
            _tmpFaceDetectionEnabled = _tmp_2 != 0;
            final String _tmpProvider;
            // Provider is read with getString directly, with no NULL check like the one above.
            _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
            final int _tmpCheckPointRelayIndex;
            _tmpCheckPointRelayIndex = _cursor.getInt(_cursorIndexOfCheckPointRelayIndex);
            // Argument order must match the Intercom constructor's parameter order; two String
            // parameters swapped here would compile yet put values in the wrong fields.
            _item = new Intercom(_tmpId,_tmpIntercomId,_tmpBuildingId,_tmpDistrictId,_tmpSectionId,_tmpName,_tmpRelay1name,_tmpRelay2name,_tmpMode,_tmpKind,_tmpRtsp_url,_tmpPhoto_url,_tmpOrder,_tmpIs_favorite,_tmpIs_hidden,_tmpFaceDetectionEnabled,_tmpProvider,_tmpCheckPointRelayIndex);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor is closed on both the normal and the exception path.
          _cursor.close();
          // The statement is released here because this callable runs once per suspend call;
          // reusing it after release would not be allowed.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Observable form of the full list, ordered by intercom_order ascending. RxRoom.createFlowable
  // runs the callable on subscription and again each time Room reports a change to
  // local_intercoms, emitting a fresh list each time.
  @Override
  public Flowable<List<Intercom>> getAll() {
    // Rows with equal intercom_order have no defined relative order, so their order may differ
    // between emissions.
    final String _sql = "SELECT * FROM local_intercoms ORDER BY intercom_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name array sets which writes trigger a re-query; any write through this DAO
    // touches local_intercoms and so causes a new emission.
    return RxRoom.createFlowable(__db, false, new String[]{"local_intercoms"}, new Callable<List<Intercom>>() {
      @Override
      public List<Intercom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIntercomId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_id");
          final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_building_id");
          final int _cursorIndexOfDistrictId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_district_id");
          final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_section_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_name");
          final int _cursorIndexOfRelay1name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay1_name");
          final int _cursorIndexOfRelay2name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay2_name");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_mode");
          final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_kind");
          final int _cursorIndexOfRtspUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_rtsp_link");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_photo_url");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_order");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_favorite");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_hidden");
          final int _cursorIndexOfFaceDetectionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_face_detection_enabled");
          final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_provider");
          final int _cursorIndexOfCheckPointRelayIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_checkpoint_relay_index");
          // Same row-to-Intercom mapping as in allDaIntercoms; an empty table emits an empty list
          // rather than nothing.
          final List<Intercom> _result = new ArrayList<Intercom>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Intercom _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpIntercomId;
            _tmpIntercomId = _cursor.getInt(_cursorIndexOfIntercomId);
            final int _tmpBuildingId;
            _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
            final int _tmpDistrictId;
            _tmpDistrictId = _cursor.getInt(_cursorIndexOfDistrictId);
            final String _tmpSectionId;
            if (_cursor.isNull(_cursorIndexOfSectionId)) {
              _tmpSectionId = null;
            } else {
              _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpRelay1name;
            if (_cursor.isNull(_cursorIndexOfRelay1name)) {
              _tmpRelay1name = null;
            } else {
              _tmpRelay1name = _cursor.getString(_cursorIndexOfRelay1name);
            }
            final String _tmpRelay2name;
            if (_cursor.isNull(_cursorIndexOfRelay2name)) {
              _tmpRelay2name = null;
            } else {
              _tmpRelay2name = _cursor.getString(_cursorIndexOfRelay2name);
            }
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            final String _tmpKind;
            if (_cursor.isNull(_cursorIndexOfKind)) {
              _tmpKind = null;
            } else {
              _tmpKind = _cursor.getString(_cursorIndexOfKind);
            }
            final String _tmpRtsp_url;
            if (_cursor.isNull(_cursorIndexOfRtspUrl)) {
              _tmpRtsp_url = null;
            } else {
              _tmpRtsp_url = _cursor.getString(_cursorIndexOfRtspUrl);
            }
            final String _tmpPhoto_url;
            if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
              _tmpPhoto_url = null;
            } else {
              _tmpPhoto_url = _cursor.getString(_cursorIndexOfPhotoUrl);
            }
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final boolean _tmpIs_favorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpIs_favorite = _tmp != 0;
            final boolean _tmpIs_hidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpIs_hidden = _tmp_1 != 0;
            final boolean _tmpFaceDetectionEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFaceDetectionEnabled);
            _tmpFaceDetectionEnabled = _tmp_2 != 0;
            final String _tmpProvider;
            _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
            final int _tmpCheckPointRelayIndex;
            _tmpCheckPointRelayIndex = _cursor.getInt(_cursorIndexOfCheckPointRelayIndex);
            _item = new Intercom(_tmpId,_tmpIntercomId,_tmpBuildingId,_tmpDistrictId,_tmpSectionId,_tmpName,_tmpRelay1name,_tmpRelay2name,_tmpMode,_tmpKind,_tmpRtsp_url,_tmpPhoto_url,_tmpOrder,_tmpIs_favorite,_tmpIs_hidden,_tmpFaceDetectionEnabled,_tmpProvider,_tmpCheckPointRelayIndex);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays alive because later table
          // changes run this callable again with it.
          _cursor.close();
        }
      }

      // The statement is released only when the callable is garbage collected, since the Flowable
      // may reuse it for any number of re-runs.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observable list of hidden intercoms only, ordered by intercom_order, re-emitted on any change
  // to local_intercoms, including changes to rows that are not hidden.
  @Override
  public Flowable<List<Intercom>> getHidden() {
    // Matches intercom_is_hidden = 1 exactly; this holds for every row written as hidden, since
    // writes store true as 1.
    final String _sql = "SELECT * FROM local_intercoms WHERE intercom_is_hidden = 1 ORDER BY intercom_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"local_intercoms"}, new Callable<List<Intercom>>() {
      @Override
      public List<Intercom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIntercomId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_id");
          final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_building_id");
          final int _cursorIndexOfDistrictId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_district_id");
          final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_section_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_name");
          final int _cursorIndexOfRelay1name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay1_name");
          final int _cursorIndexOfRelay2name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay2_name");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_mode");
          final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_kind");
          final int _cursorIndexOfRtspUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_rtsp_link");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_photo_url");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_order");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_favorite");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_hidden");
          final int _cursorIndexOfFaceDetectionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_face_detection_enabled");
          final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_provider");
          final int _cursorIndexOfCheckPointRelayIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_checkpoint_relay_index");
          // Mapping matches the other list queries, so each emitted Intercom has isHidden true.
          final List<Intercom> _result = new ArrayList<Intercom>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Intercom _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpIntercomId;
            _tmpIntercomId = _cursor.getInt(_cursorIndexOfIntercomId);
            final int _tmpBuildingId;
            _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
            final int _tmpDistrictId;
            _tmpDistrictId = _cursor.getInt(_cursorIndexOfDistrictId);
            final String _tmpSectionId;
            if (_cursor.isNull(_cursorIndexOfSectionId)) {
              _tmpSectionId = null;
            } else {
              _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpRelay1name;
            if (_cursor.isNull(_cursorIndexOfRelay1name)) {
              _tmpRelay1name = null;
            } else {
              _tmpRelay1name = _cursor.getString(_cursorIndexOfRelay1name);
            }
            final String _tmpRelay2name;
            if (_cursor.isNull(_cursorIndexOfRelay2name)) {
              _tmpRelay2name = null;
            } else {
              _tmpRelay2name = _cursor.getString(_cursorIndexOfRelay2name);
            }
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            final String _tmpKind;
            if (_cursor.isNull(_cursorIndexOfKind)) {
              _tmpKind = null;
            } else {
              _tmpKind = _cursor.getString(_cursorIndexOfKind);
            }
            final String _tmpRtsp_url;
            if (_cursor.isNull(_cursorIndexOfRtspUrl)) {
              _tmpRtsp_url = null;
            } else {
              _tmpRtsp_url = _cursor.getString(_cursorIndexOfRtspUrl);
            }
            final String _tmpPhoto_url;
            if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
              _tmpPhoto_url = null;
            } else {
              _tmpPhoto_url = _cursor.getString(_cursorIndexOfPhotoUrl);
            }
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final boolean _tmpIs_favorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpIs_favorite = _tmp != 0;
            final boolean _tmpIs_hidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpIs_hidden = _tmp_1 != 0;
            final boolean _tmpFaceDetectionEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFaceDetectionEnabled);
            _tmpFaceDetectionEnabled = _tmp_2 != 0;
            final String _tmpProvider;
            _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
            final int _tmpCheckPointRelayIndex;
            _tmpCheckPointRelayIndex = _cursor.getInt(_cursorIndexOfCheckPointRelayIndex);
            _item = new Intercom(_tmpId,_tmpIntercomId,_tmpBuildingId,_tmpDistrictId,_tmpSectionId,_tmpName,_tmpRelay1name,_tmpRelay2name,_tmpMode,_tmpKind,_tmpRtsp_url,_tmpPhoto_url,_tmpOrder,_tmpIs_favorite,_tmpIs_hidden,_tmpFaceDetectionEnabled,_tmpProvider,_tmpCheckPointRelayIndex);
            _result.add(_item);
          }
          return _result;
        } finally {
          // As in getAll, the statement is kept for later re-runs and released in finalize.
          _cursor.close();
        }
      }

      // Deferred release for the same reason as in getAll: the Flowable may run the query again
      // after any table change.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Synchronous snapshot of the whole table in intercom_order order; it runs on the caller's
  // thread, so it should not be called where blocking is not allowed.
  @Override
  public List<Intercom> getAllBlocking() {
    final String _sql = "SELECT * FROM local_intercoms ORDER BY intercom_order ASC";
    // Borrowed before the suspending-transaction check below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs directly on the caller's thread; no transaction is opened for this read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIntercomId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_id");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_building_id");
      final int _cursorIndexOfDistrictId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_district_id");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_section_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_name");
      final int _cursorIndexOfRelay1name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay1_name");
      final int _cursorIndexOfRelay2name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay2_name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_mode");
      final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_kind");
      final int _cursorIndexOfRtspUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_rtsp_link");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_photo_url");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_order");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_favorite");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_hidden");
      final int _cursorIndexOfFaceDetectionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_face_detection_enabled");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_provider");
      final int _cursorIndexOfCheckPointRelayIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_checkpoint_relay_index");
      // Same mapping loop as the reactive queries; an empty table gives an empty list.
      final List<Intercom> _result = new ArrayList<Intercom>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Intercom _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpIntercomId;
        _tmpIntercomId = _cursor.getInt(_cursorIndexOfIntercomId);
        final int _tmpBuildingId;
        _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        final int _tmpDistrictId;
        _tmpDistrictId = _cursor.getInt(_cursorIndexOfDistrictId);
        final String _tmpSectionId;
        if (_cursor.isNull(_cursorIndexOfSectionId)) {
          _tmpSectionId = null;
        } else {
          _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpRelay1name;
        if (_cursor.isNull(_cursorIndexOfRelay1name)) {
          _tmpRelay1name = null;
        } else {
          _tmpRelay1name = _cursor.getString(_cursorIndexOfRelay1name);
        }
        final String _tmpRelay2name;
        if (_cursor.isNull(_cursorIndexOfRelay2name)) {
          _tmpRelay2name = null;
        } else {
          _tmpRelay2name = _cursor.getString(_cursorIndexOfRelay2name);
        }
        final String _tmpMode;
        if (_cursor.isNull(_cursorIndexOfMode)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getString(_cursorIndexOfMode);
        }
        final String _tmpKind;
        if (_cursor.isNull(_cursorIndexOfKind)) {
          _tmpKind = null;
        } else {
          _tmpKind = _cursor.getString(_cursorIndexOfKind);
        }
        final String _tmpRtsp_url;
        if (_cursor.isNull(_cursorIndexOfRtspUrl)) {
          _tmpRtsp_url = null;
        } else {
          _tmpRtsp_url = _cursor.getString(_cursorIndexOfRtspUrl);
        }
        final String _tmpPhoto_url;
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _tmpPhoto_url = null;
        } else {
          _tmpPhoto_url = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final boolean _tmpIs_favorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpIs_favorite = _tmp != 0;
        final boolean _tmpIs_hidden;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
        _tmpIs_hidden = _tmp_1 != 0;
        final boolean _tmpFaceDetectionEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFaceDetectionEnabled);
        _tmpFaceDetectionEnabled = _tmp_2 != 0;
        final String _tmpProvider;
        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        final int _tmpCheckPointRelayIndex;
        _tmpCheckPointRelayIndex = _cursor.getInt(_cursorIndexOfCheckPointRelayIndex);
        _item = new Intercom(_tmpId,_tmpIntercomId,_tmpBuildingId,_tmpDistrictId,_tmpSectionId,_tmpName,_tmpRelay1name,_tmpRelay2name,_tmpMode,_tmpKind,_tmpRtsp_url,_tmpPhoto_url,_tmpOrder,_tmpIs_favorite,_tmpIs_hidden,_tmpFaceDetectionEnabled,_tmpProvider,_tmpCheckPointRelayIndex);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled statement are freed here because this method runs the query
      // exactly once.
      _cursor.close();
      _statement.release();
    }
  }

  // Synchronous list of one section's intercoms ordered by intercom_order, with no filter on the
  // hidden or favorite flags.
  @Override
  public List<Intercom> getAllSectionBlocking(final String sectionId) {
    final String _sql = "SELECT * FROM local_intercoms WHERE intercom_section_id = ? ORDER BY intercom_order ASC";
    // Pooled statement sized for one bind argument, the section id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Placeholders are numbered from 1, so the section id takes position 1.
    _statement.bindString(_argIndex, sectionId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIntercomId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_id");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_building_id");
      final int _cursorIndexOfDistrictId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_district_id");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_section_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_name");
      final int _cursorIndexOfRelay1name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay1_name");
      final int _cursorIndexOfRelay2name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay2_name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_mode");
      final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_kind");
      final int _cursorIndexOfRtspUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_rtsp_link");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_photo_url");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_order");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_favorite");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_hidden");
      final int _cursorIndexOfFaceDetectionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_face_detection_enabled");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_provider");
      final int _cursorIndexOfCheckPointRelayIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_checkpoint_relay_index");
      // Rows from other sections never reach this loop, so every returned Intercom carries the
      // requested section id.
      final List<Intercom> _result = new ArrayList<Intercom>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Intercom _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpIntercomId;
        _tmpIntercomId = _cursor.getInt(_cursorIndexOfIntercomId);
        final int _tmpBuildingId;
        _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        final int _tmpDistrictId;
        _tmpDistrictId = _cursor.getInt(_cursorIndexOfDistrictId);
        final String _tmpSectionId;
        if (_cursor.isNull(_cursorIndexOfSectionId)) {
          _tmpSectionId = null;
        } else {
          _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpRelay1name;
        if (_cursor.isNull(_cursorIndexOfRelay1name)) {
          _tmpRelay1name = null;
        } else {
          _tmpRelay1name = _cursor.getString(_cursorIndexOfRelay1name);
        }
        final String _tmpRelay2name;
        if (_cursor.isNull(_cursorIndexOfRelay2name)) {
          _tmpRelay2name = null;
        } else {
          _tmpRelay2name = _cursor.getString(_cursorIndexOfRelay2name);
        }
        final String _tmpMode;
        if (_cursor.isNull(_cursorIndexOfMode)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getString(_cursorIndexOfMode);
        }
        final String _tmpKind;
        if (_cursor.isNull(_cursorIndexOfKind)) {
          _tmpKind = null;
        } else {
          _tmpKind = _cursor.getString(_cursorIndexOfKind);
        }
        final String _tmpRtsp_url;
        if (_cursor.isNull(_cursorIndexOfRtspUrl)) {
          _tmpRtsp_url = null;
        } else {
          _tmpRtsp_url = _cursor.getString(_cursorIndexOfRtspUrl);
        }
        final String _tmpPhoto_url;
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _tmpPhoto_url = null;
        } else {
          _tmpPhoto_url = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final boolean _tmpIs_favorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpIs_favorite = _tmp != 0;
        final boolean _tmpIs_hidden;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
        _tmpIs_hidden = _tmp_1 != 0;
        final boolean _tmpFaceDetectionEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFaceDetectionEnabled);
        _tmpFaceDetectionEnabled = _tmp_2 != 0;
        final String _tmpProvider;
        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        final int _tmpCheckPointRelayIndex;
        _tmpCheckPointRelayIndex = _cursor.getInt(_cursorIndexOfCheckPointRelayIndex);
        _item = new Intercom(_tmpId,_tmpIntercomId,_tmpBuildingId,_tmpDistrictId,_tmpSectionId,_tmpName,_tmpRelay1name,_tmpRelay2name,_tmpMode,_tmpKind,_tmpRtsp_url,_tmpPhoto_url,_tmpOrder,_tmpIs_favorite,_tmpIs_hidden,_tmpFaceDetectionEnabled,_tmpProvider,_tmpCheckPointRelayIndex);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Statement and cursor are both freed here since the query runs once.
      _statement.release();
    }
  }

  // Synchronous list of one section's intercoms that are neither hidden nor favorite, ordered by
  // intercom_order. Alongside getAllFavorite it splits the visible rows: a row with favorite 1 and
  // hidden 0 is returned only there, a row with both flags 0 in section "A" only here when called
  // with "A", and a hidden row by neither.
  @Override
  public List<Intercom> getAllWithoutHiddenAndFavorite(final String sectionId) {
    // Both flag columns must be exactly 0, which every row written with false satisfies, since
    // writes store false as 0.
    final String _sql = "SELECT * FROM local_intercoms WHERE intercom_section_id = ? AND intercom_is_hidden = 0 AND intercom_is_favorite = 0 ORDER BY intercom_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // sectionId fills the only placeholder, position 1.
    _statement.bindString(_argIndex, sectionId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIntercomId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_id");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_building_id");
      final int _cursorIndexOfDistrictId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_district_id");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_section_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_name");
      final int _cursorIndexOfRelay1name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay1_name");
      final int _cursorIndexOfRelay2name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay2_name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_mode");
      final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_kind");
      final int _cursorIndexOfRtspUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_rtsp_link");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_photo_url");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_order");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_favorite");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_hidden");
      final int _cursorIndexOfFaceDetectionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_face_detection_enabled");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_provider");
      final int _cursorIndexOfCheckPointRelayIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_checkpoint_relay_index");
      // The loop maps rows as elsewhere; a section with no plain rows gives an empty list.
      final List<Intercom> _result = new ArrayList<Intercom>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Intercom _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpIntercomId;
        _tmpIntercomId = _cursor.getInt(_cursorIndexOfIntercomId);
        final int _tmpBuildingId;
        _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        final int _tmpDistrictId;
        _tmpDistrictId = _cursor.getInt(_cursorIndexOfDistrictId);
        final String _tmpSectionId;
        if (_cursor.isNull(_cursorIndexOfSectionId)) {
          _tmpSectionId = null;
        } else {
          _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpRelay1name;
        if (_cursor.isNull(_cursorIndexOfRelay1name)) {
          _tmpRelay1name = null;
        } else {
          _tmpRelay1name = _cursor.getString(_cursorIndexOfRelay1name);
        }
        final String _tmpRelay2name;
        if (_cursor.isNull(_cursorIndexOfRelay2name)) {
          _tmpRelay2name = null;
        } else {
          _tmpRelay2name = _cursor.getString(_cursorIndexOfRelay2name);
        }
        final String _tmpMode;
        if (_cursor.isNull(_cursorIndexOfMode)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getString(_cursorIndexOfMode);
        }
        final String _tmpKind;
        if (_cursor.isNull(_cursorIndexOfKind)) {
          _tmpKind = null;
        } else {
          _tmpKind = _cursor.getString(_cursorIndexOfKind);
        }
        final String _tmpRtsp_url;
        if (_cursor.isNull(_cursorIndexOfRtspUrl)) {
          _tmpRtsp_url = null;
        } else {
          _tmpRtsp_url = _cursor.getString(_cursorIndexOfRtspUrl);
        }
        final String _tmpPhoto_url;
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _tmpPhoto_url = null;
        } else {
          _tmpPhoto_url = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final boolean _tmpIs_favorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpIs_favorite = _tmp != 0;
        final boolean _tmpIs_hidden;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
        _tmpIs_hidden = _tmp_1 != 0;
        final boolean _tmpFaceDetectionEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFaceDetectionEnabled);
        _tmpFaceDetectionEnabled = _tmp_2 != 0;
        final String _tmpProvider;
        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        final int _tmpCheckPointRelayIndex;
        _tmpCheckPointRelayIndex = _cursor.getInt(_cursorIndexOfCheckPointRelayIndex);
        _item = new Intercom(_tmpId,_tmpIntercomId,_tmpBuildingId,_tmpDistrictId,_tmpSectionId,_tmpName,_tmpRelay1name,_tmpRelay2name,_tmpMode,_tmpKind,_tmpRtsp_url,_tmpPhoto_url,_tmpOrder,_tmpIs_favorite,_tmpIs_hidden,_tmpFaceDetectionEnabled,_tmpProvider,_tmpCheckPointRelayIndex);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here because the query runs once.
      _statement.release();
    }
  }

  // Synchronous list of favorite intercoms across all sections, skipping hidden ones, ordered by
  // intercom_order.
  @Override
  public List<Intercom> getAllFavorite() {
    // No section filter, so favorites from every section are merged into one list ordered only by
    // intercom_order.
    final String _sql = "SELECT * FROM local_intercoms WHERE intercom_is_favorite = 1 AND intercom_is_hidden = 0 ORDER BY intercom_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIntercomId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_id");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_building_id");
      final int _cursorIndexOfDistrictId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_district_id");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_section_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_name");
      final int _cursorIndexOfRelay1name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay1_name");
      final int _cursorIndexOfRelay2name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay2_name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_mode");
      final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_kind");
      final int _cursorIndexOfRtspUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_rtsp_link");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_photo_url");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_order");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_favorite");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_hidden");
      final int _cursorIndexOfFaceDetectionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_face_detection_enabled");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_provider");
      final int _cursorIndexOfCheckPointRelayIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_checkpoint_relay_index");
      // With no matching rows the list is empty rather than null.
      final List<Intercom> _result = new ArrayList<Intercom>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Intercom _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpIntercomId;
        _tmpIntercomId = _cursor.getInt(_cursorIndexOfIntercomId);
        final int _tmpBuildingId;
        _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        final int _tmpDistrictId;
        _tmpDistrictId = _cursor.getInt(_cursorIndexOfDistrictId);
        final String _tmpSectionId;
        if (_cursor.isNull(_cursorIndexOfSectionId)) {
          _tmpSectionId = null;
        } else {
          _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpRelay1name;
        if (_cursor.isNull(_cursorIndexOfRelay1name)) {
          _tmpRelay1name = null;
        } else {
          _tmpRelay1name = _cursor.getString(_cursorIndexOfRelay1name);
        }
        final String _tmpRelay2name;
        if (_cursor.isNull(_cursorIndexOfRelay2name)) {
          _tmpRelay2name = null;
        } else {
          _tmpRelay2name = _cursor.getString(_cursorIndexOfRelay2name);
        }
        final String _tmpMode;
        if (_cursor.isNull(_cursorIndexOfMode)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getString(_cursorIndexOfMode);
        }
        final String _tmpKind;
        if (_cursor.isNull(_cursorIndexOfKind)) {
          _tmpKind = null;
        } else {
          _tmpKind = _cursor.getString(_cursorIndexOfKind);
        }
        final String _tmpRtsp_url;
        if (_cursor.isNull(_cursorIndexOfRtspUrl)) {
          _tmpRtsp_url = null;
        } else {
          _tmpRtsp_url = _cursor.getString(_cursorIndexOfRtspUrl);
        }
        final String _tmpPhoto_url;
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _tmpPhoto_url = null;
        } else {
          _tmpPhoto_url = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final boolean _tmpIs_favorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpIs_favorite = _tmp != 0;
        final boolean _tmpIs_hidden;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
        _tmpIs_hidden = _tmp_1 != 0;
        final boolean _tmpFaceDetectionEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFaceDetectionEnabled);
        _tmpFaceDetectionEnabled = _tmp_2 != 0;
        final String _tmpProvider;
        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        final int _tmpCheckPointRelayIndex;
        _tmpCheckPointRelayIndex = _cursor.getInt(_cursorIndexOfCheckPointRelayIndex);
        _item = new Intercom(_tmpId,_tmpIntercomId,_tmpBuildingId,_tmpDistrictId,_tmpSectionId,_tmpName,_tmpRelay1name,_tmpRelay2name,_tmpMode,_tmpKind,_tmpRtsp_url,_tmpPhoto_url,_tmpOrder,_tmpIs_favorite,_tmpIs_hidden,_tmpFaceDetectionEnabled,_tmpProvider,_tmpCheckPointRelayIndex);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Statement released once the single run is done.
      _statement.release();
    }
  }

  // Returns the Intercom with this intercom_id in this section, or null when none exists. Nothing
  // in this query limits the match to one row; if several rows match, only the first one returned
  // by SQLite is mapped.
  @Override
  public Intercom getByIntercomIdAndSectionId(final int intercomId, final String sectionId) {
    final String _sql = "SELECT * FROM local_intercoms WHERE intercom_id = ? AND intercom_section_id = ?";
    // Two bind arguments: the intercom id at position 1 and the section id at position 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // intercomId is an int widened to long for binding.
    _statement.bindLong(_argIndex, intercomId);
    _argIndex = 2;
    _statement.bindString(_argIndex, sectionId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIntercomId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_id");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_building_id");
      final int _cursorIndexOfDistrictId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_district_id");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_section_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_name");
      final int _cursorIndexOfRelay1name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay1_name");
      final int _cursorIndexOfRelay2name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay2_name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_mode");
      final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_kind");
      final int _cursorIndexOfRtspUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_rtsp_link");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_photo_url");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_order");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_favorite");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_hidden");
      final int _cursorIndexOfFaceDetectionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_face_detection_enabled");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_provider");
      final int _cursorIndexOfCheckPointRelayIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_checkpoint_relay_index");
      final Intercom _result;
      // moveToFirst returns false on an empty result, which selects the null branch below.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpIntercomId;
        _tmpIntercomId = _cursor.getInt(_cursorIndexOfIntercomId);
        final int _tmpBuildingId;
        _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        final int _tmpDistrictId;
        _tmpDistrictId = _cursor.getInt(_cursorIndexOfDistrictId);
        final String _tmpSectionId;
        if (_cursor.isNull(_cursorIndexOfSectionId)) {
          _tmpSectionId = null;
        } else {
          _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpRelay1name;
        if (_cursor.isNull(_cursorIndexOfRelay1name)) {
          _tmpRelay1name = null;
        } else {
          _tmpRelay1name = _cursor.getString(_cursorIndexOfRelay1name);
        }
        final String _tmpRelay2name;
        if (_cursor.isNull(_cursorIndexOfRelay2name)) {
          _tmpRelay2name = null;
        } else {
          _tmpRelay2name = _cursor.getString(_cursorIndexOfRelay2name);
        }
        final String _tmpMode;
        if (_cursor.isNull(_cursorIndexOfMode)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getString(_cursorIndexOfMode);
        }
        final String _tmpKind;
        if (_cursor.isNull(_cursorIndexOfKind)) {
          _tmpKind = null;
        } else {
          _tmpKind = _cursor.getString(_cursorIndexOfKind);
        }
        final String _tmpRtsp_url;
        if (_cursor.isNull(_cursorIndexOfRtspUrl)) {
          _tmpRtsp_url = null;
        } else {
          _tmpRtsp_url = _cursor.getString(_cursorIndexOfRtspUrl);
        }
        final String _tmpPhoto_url;
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _tmpPhoto_url = null;
        } else {
          _tmpPhoto_url = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final boolean _tmpIs_favorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpIs_favorite = _tmp != 0;
        final boolean _tmpIs_hidden;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
        _tmpIs_hidden = _tmp_1 != 0;
        final boolean _tmpFaceDetectionEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFaceDetectionEnabled);
        _tmpFaceDetectionEnabled = _tmp_2 != 0;
        final String _tmpProvider;
        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        final int _tmpCheckPointRelayIndex;
        _tmpCheckPointRelayIndex = _cursor.getInt(_cursorIndexOfCheckPointRelayIndex);
        _result = new Intercom(_tmpId,_tmpIntercomId,_tmpBuildingId,_tmpDistrictId,_tmpSectionId,_tmpName,_tmpRelay1name,_tmpRelay2name,_tmpMode,_tmpKind,_tmpRtsp_url,_tmpPhoto_url,_tmpOrder,_tmpIs_favorite,_tmpIs_hidden,_tmpFaceDetectionEnabled,_tmpProvider,_tmpCheckPointRelayIndex);
      } else {
        // Null signals "not found"; callers must check for it before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Cursor and statement are released on every path, including the null result.
      _statement.release();
    }
  }

  // Single that looks up a row by intercom_id alone, with no section or provider filter. The id is
  // bound when this method is called, but the query only runs on subscription, once for each
  // subscriber. If several sections hold the same intercom_id, the first row SQLite returns is
  // emitted.
  @Override
  public Single<Intercom> getByIntercomId(final int intercomId) {
    final String _sql = "SELECT * FROM local_intercoms WHERE intercom_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The bound value is fixed now, so later subscriptions to the same Single all query the same
    // id.
    _statement.bindLong(_argIndex, intercomId);
    // createSingle defers the callable until subscription; the query is not tied to table changes
    // and emits at most once per subscription.
    return RxRoom.createSingle(new Callable<Intercom>() {
      @Override
      public Intercom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIntercomId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_id");
          final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_building_id");
          final int _cursorIndexOfDistrictId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_district_id");
          final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_section_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_name");
          final int _cursorIndexOfRelay1name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay1_name");
          final int _cursorIndexOfRelay2name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay2_name");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_mode");
          final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_kind");
          final int _cursorIndexOfRtspUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_rtsp_link");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_photo_url");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_order");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_favorite");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_hidden");
          final int _cursorIndexOfFaceDetectionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_face_detection_enabled");
          final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_provider");
          final int _cursorIndexOfCheckPointRelayIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_checkpoint_relay_index");
          // Filled from the first row, or set to null when the cursor is empty, before the check
          // below.
          final Intercom _result;
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpIntercomId;
            _tmpIntercomId = _cursor.getInt(_cursorIndexOfIntercomId);
            final int _tmpBuildingId;
            _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
            final int _tmpDistrictId;
            _tmpDistrictId = _cursor.getInt(_cursorIndexOfDistrictId);
            final String _tmpSectionId;
            if (_cursor.isNull(_cursorIndexOfSectionId)) {
              _tmpSectionId = null;
            } else {
              _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpRelay1name;
            if (_cursor.isNull(_cursorIndexOfRelay1name)) {
              _tmpRelay1name = null;
            } else {
              _tmpRelay1name = _cursor.getString(_cursorIndexOfRelay1name);
            }
            final String _tmpRelay2name;
            if (_cursor.isNull(_cursorIndexOfRelay2name)) {
              _tmpRelay2name = null;
            } else {
              _tmpRelay2name = _cursor.getString(_cursorIndexOfRelay2name);
            }
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            final String _tmpKind;
            if (_cursor.isNull(_cursorIndexOfKind)) {
              _tmpKind = null;
            } else {
              _tmpKind = _cursor.getString(_cursorIndexOfKind);
            }
            final String _tmpRtsp_url;
            if (_cursor.isNull(_cursorIndexOfRtspUrl)) {
              _tmpRtsp_url = null;
            } else {
              _tmpRtsp_url = _cursor.getString(_cursorIndexOfRtspUrl);
            }
            final String _tmpPhoto_url;
            if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
              _tmpPhoto_url = null;
            } else {
              _tmpPhoto_url = _cursor.getString(_cursorIndexOfPhotoUrl);
            }
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final boolean _tmpIs_favorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpIs_favorite = _tmp != 0;
            final boolean _tmpIs_hidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpIs_hidden = _tmp_1 != 0;
            final boolean _tmpFaceDetectionEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFaceDetectionEnabled);
            _tmpFaceDetectionEnabled = _tmp_2 != 0;
            final String _tmpProvider;
            _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
            final int _tmpCheckPointRelayIndex;
            _tmpCheckPointRelayIndex = _cursor.getInt(_cursorIndexOfCheckPointRelayIndex);
            _result = new Intercom(_tmpId,_tmpIntercomId,_tmpBuildingId,_tmpDistrictId,_tmpSectionId,_tmpName,_tmpRelay1name,_tmpRelay2name,_tmpMode,_tmpKind,_tmpRtsp_url,_tmpPhoto_url,_tmpOrder,_tmpIs_favorite,_tmpIs_hidden,_tmpFaceDetectionEnabled,_tmpProvider,_tmpCheckPointRelayIndex);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an empty result becomes an EmptyResultSetException
          // delivered through onError; subscribers must handle that error to cover "not found".
          if (_result == null) {
            // The error message includes the SQL text, which helps tell which lookup failed.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The statement is not released here because another subscription may run this callable
          // again.
          _cursor.close();
        }
      }

      // Release is deferred to garbage collection of the callable, since the Single can be
      // subscribed any number of times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Suspend lookup by intercom_id and provider together. It returns null when no row matches,
  // instead of throwing like the Single overload, and takes the first row when several match.
  @Override
  public Object getByIntercomId(final int intercomId, final String provider,
      final Continuation<? super Intercom> $completion) {
    final String _sql = "SELECT * FROM local_intercoms WHERE intercom_id = ? AND intercom_provider = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // intercomId goes to position 1 and provider to position 2, in the order of the WHERE clause.
    _statement.bindLong(_argIndex, intercomId);
    _argIndex = 2;
    _statement.bindString(_argIndex, provider);
    // Cancelling the calling coroutine can abort the running query through this signal.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs the callable through CoroutinesRoom without a transaction and resumes the caller with
    // its result.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Intercom>() {
      @Override
      public Intercom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIntercomId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_id");
          final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_building_id");
          final int _cursorIndexOfDistrictId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_district_id");
          final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_section_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_name");
          final int _cursorIndexOfRelay1name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay1_name");
          final int _cursorIndexOfRelay2name = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_relay2_name");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_mode");
          final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_kind");
          final int _cursorIndexOfRtspUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_rtsp_link");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_photo_url");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_order");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_favorite");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_is_hidden");
          final int _cursorIndexOfFaceDetectionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_face_detection_enabled");
          final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_provider");
          final int _cursorIndexOfCheckPointRelayIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom_checkpoint_relay_index");
          final Intercom _result;
          // On an empty cursor moveToFirst is false and the result stays null.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpIntercomId;
            _tmpIntercomId = _cursor.getInt(_cursorIndexOfIntercomId);
            final int _tmpBuildingId;
            _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
            final int _tmpDistrictId;
            _tmpDistrictId = _cursor.getInt(_cursorIndexOfDistrictId);
            final String _tmpSectionId;
            if (_cursor.isNull(_cursorIndexOfSectionId)) {
              _tmpSectionId = null;
            } else {
              _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpRelay1name;
            if (_cursor.isNull(_cursorIndexOfRelay1name)) {
              _tmpRelay1name = null;
            } else {
              _tmpRelay1name = _cursor.getString(_cursorIndexOfRelay1name);
            }
            final String _tmpRelay2name;
            if (_cursor.isNull(_cursorIndexOfRelay2name)) {
              _tmpRelay2name = null;
            } else {
              _tmpRelay2name = _cursor.getString(_cursorIndexOfRelay2name);
            }
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            final String _tmpKind;
            if (_cursor.isNull(_cursorIndexOfKind)) {
              _tmpKind = null;
            } else {
              _tmpKind = _cursor.getString(_cursorIndexOfKind);
            }
            final String _tmpRtsp_url;
            if (_cursor.isNull(_cursorIndexOfRtspUrl)) {
              _tmpRtsp_url = null;
            } else {
              _tmpRtsp_url = _cursor.getString(_cursorIndexOfRtspUrl);
            }
            final String _tmpPhoto_url;
            if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
              _tmpPhoto_url = null;
            } else {
              _tmpPhoto_url = _cursor.getString(_cursorIndexOfPhotoUrl);
            }
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final boolean _tmpIs_favorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpIs_favorite = _tmp != 0;
            final boolean _tmpIs_hidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpIs_hidden = _tmp_1 != 0;
            final boolean _tmpFaceDetectionEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFaceDetectionEnabled);
            _tmpFaceDetectionEnabled = _tmp_2 != 0;
            final String _tmpProvider;
            _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
            final int _tmpCheckPointRelayIndex;
            _tmpCheckPointRelayIndex = _cursor.getInt(_cursorIndexOfCheckPointRelayIndex);
            _result = new Intercom(_tmpId,_tmpIntercomId,_tmpBuildingId,_tmpDistrictId,_tmpSectionId,_tmpName,_tmpRelay1name,_tmpRelay2name,_tmpMode,_tmpKind,_tmpRtsp_url,_tmpPhoto_url,_tmpOrder,_tmpIs_favorite,_tmpIs_hidden,_tmpFaceDetectionEnabled,_tmpProvider,_tmpCheckPointRelayIndex);
          } else {
            _result = null;
          }
          // A null result is passed straight to the coroutine, so callers must treat it as "not
          // found".
          return _result;
        } finally {
          _cursor.close();
          // Released here because a suspend call runs this callable exactly once.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Deletes every row of one section whose intercom_id is not in the given list, in one
  // transaction. E.g. section "S" with ids [3, 5] gives "... intercom_section_id == ? AND
  // intercom_id NOT IN (?,?)" bound to "S", 3, 5: rows in S with ids 3 or 5 stay, other rows in S
  // go, and other sections are untouched. With an empty list the SQL ends in NOT IN (), which
  // SQLite evaluates as true, so the whole section is cleared.
  @Override
  public void deleteExcept(final String sectionId, final List<Integer> intercomIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL text is assembled per call because the number of placeholders follows the list size.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // SQLite treats == as =, so this is an ordinary equality test on the section.
    _stringBuilder.append("DELETE FROM local_intercoms WHERE intercom_section_id == ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND intercom_id NOT IN (");
    // Read once so the placeholder count and the number of bound values below come from the same
    // size.
    final int _inputSize = intercomIds.size();
    // Appends one comma-separated ? per element, e.g. "?,?,?" for three ids; a size of 0 appends
    // nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled per call rather than shared, since its SQL text changes with the list length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Position 1 is the section, so the list values start at position 2.
    _stmt.bindString(_argIndex, sectionId);
    _argIndex = 2;
    // Each Integer is unboxed into an int, so a null element throws NullPointerException before
    // any row is deleted.
    for (int _item : intercomIds) {
      // Bind positions run 2 to size + 1, matching the placeholders in the order the list is
      // iterated.
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // The transaction starts only after binding, so a failure while building or binding leaves no
    // transaction open.
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored; deleting nothing is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list because this DAO needs no type converters: booleans are turned to and
  // from 1 and 0 inline, and the other fields bind as plain ints and strings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
