/*
 * Supplies the Room database for one `chatMessages` table at schema version 1. `createOpenHelper`
 * wraps a `RoomOpenHelper` delegate that creates, validates and opens the schema, then builds the
 * SQLite helper through the configured factory. `createInvalidationTracker` registers the same
 * table so observers see changes made through this database. `chatMessageDao` lazily builds a
 * single `ChatDaoImpl` bound to this instance, and `clearAllTables` empties the table and then
 * compacts the file.
 */
package io.society.ui.conversation.db;

import android.content.Context;

import app.chat2.ChatDao;
import app.chat2.ChatDaoImpl;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class ChatMessageDatabase_Impl extends ChatMessageDatabase {
  /**
   * Holds the one DAO instance. It is volatile so the unlocked read in `chatMessageDao` sees a
   * fully built object written under the lock.
   */
  public volatile ChatDao _chatMessageDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 1 passed to the delegate is the schema version. The two strings after the delegate are
    // checked by `RoomOpenHelper` against the identity row stored in `room_master_table` when an
    // existing file is opened.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // `messageID` is the text primary key, so inserting a second row with the same ID
        // conflicts instead of adding a duplicate. The two timestamps and the type are non-null
        // integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS `chatMessages` (`createdAt` INTEGER NOT NULL, `lastChanged` INTEGER NOT NULL, `messageID` TEXT NOT NULL, `messageType` INTEGER NOT NULL, PRIMARY KEY(`messageID`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the single metadata row, always with id 42. `RoomOpenHelper` reads it back on
        // later opens, and it must equal the identity string passed above.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '31e12693efdc41a6b147e7e626bead33')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `chatMessages`");
        final List<? extends Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (Callback _callback : _callbacks) {
            Objects.requireNonNull(_callback);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (Callback _callback : _callbacks) {
            Objects.requireNonNull(_callback);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The connection is stored before the tracker is set up and before the callbacks run, so
        // both already work against an open, tracked database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        // Run after every migration. The schema has no FTS tables, so no triggers exist for it to
        // drop.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Mirrors the CREATE statement in `createAllTables`: each column is non-null with no
        // default. `messageID` has primary-key position 1, and 0 marks the other columns as not
        // part of the key.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(4);
        _columns.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columns.put("lastChanged", new TableInfo.Column("lastChanged", "INTEGER", true, 0, null, 1));
        _columns.put("messageID", new TableInfo.Column("messageID", "TEXT", true, 1, null, 1));
        _columns.put("messageType", new TableInfo.Column("messageType", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("chatMessages", _columns, _foreignKeys, _indices);
        final TableInfo _existing = TableInfo.read(db, "chatMessages");
        // A difference in any column name, type, nullability or key position fails validation. The
        // returned message prints both the expected and the found table.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "chatMessages(io.society.ui.conversation.db.ChatMessageModel).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "31e12693efdc41a6b147e7e626bead33", "07693493a7ca49bc815ed2ac30159755");
    final Context _context = config.context;
    final String _name = config.name;
    // A context is needed for the SQLite configuration, so a configuration without one fails here
    // before any helper is created.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The two false flags turn off the no-backup directory and data loss on recovery in the SQLite
    // helper configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openHelper, false, false);
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // Only `chatMessages` is observed, since there are no shadow tables and no views.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "chatMessages");
  }

  @Override
  public void clearAllTables() {
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      assertNotMainThread();
      // The delete runs in a Room transaction, so a failure leaves the rows in place.
      beginTransaction();
      _db.execSQL("DELETE FROM `chatMessages`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
      // Runs even if the delete failed. The checkpoint flushes the write-ahead log first, and
      // VACUUM is skipped while an outer transaction is still open because SQLite refuses VACUUM
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO is registered with an empty list because it needs no type converters.
    _typeConvertersMap.put(ChatDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations exist, so the empty list leaves version changes to the configured
    // migrations.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public ChatDao chatMessageDao() {
    // Double-checked locking: the fast path returns without locking once the DAO exists. The
    // second check inside the lock stops two threads from each building their own instance.
    if (_chatMessageDao != null) {
      return _chatMessageDao;
    }
    synchronized(this) {
      if(_chatMessageDao == null) {
        _chatMessageDao = new ChatDaoImpl(this);
      }
      return _chatMessageDao;
    }
  }
}
