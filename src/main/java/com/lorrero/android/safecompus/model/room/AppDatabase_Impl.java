/*
 * Defines the concrete Room database behind AppDatabase, with two tables, `Article` and `Tag`, at
 * schema version 1. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens
 * and validates those tables, and hands it to the configured SQLite helper factory.
 * createInvalidationTracker tells Room which tables to watch for change notifications, and
 * clearAllTables empties both tables in one transaction. readHistoryDao lazily builds a single
 * ReadHistoryDao_Impl bound to this database and shares it across threads.
 */
package com.lorrero.android.safecompus.model.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Holds the DAO once built; volatile so the unlocked read in readHistoryDao sees an instance
     * fully built by another thread.
     */
    private volatile ReadHistoryDao _readHistoryDao;

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The delegate's argument 1 is the schema version; the first string after the delegate
        // equals the hash written into room_master_table at creation, and Room compares the two on
        // open to detect a schema the code was not built for.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // `primaryKeyId` is the autoincrementing row key, distinct from the `id` column,
                // which is NOT NULL but carries no uniqueness constraint, so two rows may share an
                // `id`; IF NOT EXISTS makes a repeated call harmless.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `Article` (`primaryKeyId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `apkLink` TEXT, `audit` INTEGER NOT NULL, `author` TEXT, `chapterId` INTEGER NOT NULL, `chapterName` TEXT, `collect` INTEGER NOT NULL, `courseId` INTEGER NOT NULL, `desc` TEXT, `envelopePic` TEXT, `fresh` INTEGER NOT NULL, `id` INTEGER NOT NULL, `link` TEXT, `niceDate` TEXT, `niceShareDate` TEXT, `origin` TEXT, `originId` INTEGER NOT NULL, `prefix` TEXT, `projectLink` TEXT, `publishTime` INTEGER NOT NULL, `selfVisible` INTEGER NOT NULL, `shareDate` INTEGER NOT NULL, `shareUser` TEXT, `superChapterId` INTEGER NOT NULL, `superChapterName` TEXT, `title` TEXT, `type` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `visible` INTEGER NOT NULL, `zan` INTEGER NOT NULL, `top` INTEGER NOT NULL)");
                // `article_id` links a tag to an article only by value: there is no foreign key or
                // index, so deleting an Article row leaves its tags in place.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `Tag` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `article_id` INTEGER NOT NULL, `name` TEXT, `url` TEXT)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed key 42 keeps exactly one hash row, overwriting it
                // rather than adding a second.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8f41fa38a4aed7b8fafc5ae72b08ca96')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Dropping both tables discards all data; registered callbacks are told of this
                // destructive migration only after both drops.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `Article`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `Tag`");
                // mCallbacks is null when no callbacks were registered, so the loop is skipped
                // rather than dereferencing null.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs only when the database file is first created, letting callbacks seed data
                // after the tables exist.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The database is stored and the invalidation tracker initialised before callbacks
                // run, so a callback that queries or observes tables finds both ready.
                AppDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                AppDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes Room's full-text-search sync triggers before any migration so they
                // cannot fire against tables being altered.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            // No tables here need work after a migration, so this stays empty.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Each Column takes name, SQL type, not-null flag, primary-key position, default
                // value and origin; only `primaryKeyId` has position 1, and every INTEGER column
                // here except `primaryKeyId` is NOT NULL to match the CREATE statement.
                HashMap<String, TableInfo.Column> hashMap = new HashMap<>(31);
                hashMap.put("primaryKeyId", new TableInfo.Column("primaryKeyId", "INTEGER", true, 1, null, 1));
                hashMap.put("apkLink", new TableInfo.Column("apkLink", "TEXT", false, 0, null, 1));
                hashMap.put("audit", new TableInfo.Column("audit", "INTEGER", true, 0, null, 1));
                hashMap.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, 1));
                hashMap.put("chapterId", new TableInfo.Column("chapterId", "INTEGER", true, 0, null, 1));
                hashMap.put("chapterName", new TableInfo.Column("chapterName", "TEXT", false, 0, null, 1));
                hashMap.put("collect", new TableInfo.Column("collect", "INTEGER", true, 0, null, 1));
                hashMap.put("courseId", new TableInfo.Column("courseId", "INTEGER", true, 0, null, 1));
                hashMap.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, 1));
                hashMap.put("envelopePic", new TableInfo.Column("envelopePic", "TEXT", false, 0, null, 1));
                hashMap.put("fresh", new TableInfo.Column("fresh", "INTEGER", true, 0, null, 1));
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
                hashMap.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, 1));
                hashMap.put("niceDate", new TableInfo.Column("niceDate", "TEXT", false, 0, null, 1));
                hashMap.put("niceShareDate", new TableInfo.Column("niceShareDate", "TEXT", false, 0, null, 1));
                hashMap.put("origin", new TableInfo.Column("origin", "TEXT", false, 0, null, 1));
                hashMap.put("originId", new TableInfo.Column("originId", "INTEGER", true, 0, null, 1));
                hashMap.put("prefix", new TableInfo.Column("prefix", "TEXT", false, 0, null, 1));
                hashMap.put("projectLink", new TableInfo.Column("projectLink", "TEXT", false, 0, null, 1));
                hashMap.put("publishTime", new TableInfo.Column("publishTime", "INTEGER", true, 0, null, 1));
                hashMap.put("selfVisible", new TableInfo.Column("selfVisible", "INTEGER", true, 0, null, 1));
                hashMap.put("shareDate", new TableInfo.Column("shareDate", "INTEGER", true, 0, null, 1));
                hashMap.put("shareUser", new TableInfo.Column("shareUser", "TEXT", false, 0, null, 1));
                hashMap.put("superChapterId", new TableInfo.Column("superChapterId", "INTEGER", true, 0, null, 1));
                hashMap.put("superChapterName", new TableInfo.Column("superChapterName", "TEXT", false, 0, null, 1));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                hashMap.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                hashMap.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
                hashMap.put("visible", new TableInfo.Column("visible", "INTEGER", true, 0, null, 1));
                hashMap.put("zan", new TableInfo.Column("zan", "INTEGER", true, 0, null, 1));
                hashMap.put("top", new TableInfo.Column("top", "INTEGER", true, 0, null, 1));
                // Empty sets mean the schema expects no foreign keys and no indices on `Article`;
                // any index added in the file would make validation fail.
                HashSet<TableInfo.ForeignKey> hashSet = new HashSet<>(0);
                HashSet<TableInfo.Index> hashSet2 = new HashSet<>(0);
                TableInfo tableInfo = new TableInfo("Article", hashMap, hashSet, hashSet2);
                // Reads the table's actual columns, keys and indices from the open database so
                // they can be compared with the expected description.
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "Article");
                // Returns at the first mismatch, so a broken `Article` table means `Tag` is never
                // checked.
                if (!tableInfo.equals(read)) {
                    // The message prints both descriptions, letting a maintainer diff expected
                    // against found columns.
                    return new RoomOpenHelper.ValidationResult(false, "Article(com.lorrero.android.safecompus.model.bean.Article).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                HashMap<String, TableInfo.Column> hashMap2 = new HashMap<>(4);
                // As with `Article`, the autoincrement `id` is primary-key position 1 and nullable
                // TEXT columns are marked not-null false.
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap2.put("article_id", new TableInfo.Column("article_id", "INTEGER", true, 0, null, 1));
                hashMap2.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                hashMap2.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> hashSet3 = new HashSet<>(0);
                HashSet<TableInfo.Index> hashSet4 = new HashSet<>(0);
                TableInfo tableInfo2 = new TableInfo("Tag", hashMap2, hashSet3, hashSet4);
                TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "Tag");
                // Success is reported only when both tables match their expected shape.
                if (tableInfo2.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "Tag(com.lorrero.android.safecompus.model.bean.Tag).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
            }
        }, "8f41fa38a4aed7b8fafc5ae72b08ca96", "5871f7496e15f1edb385f3a91a373e5a");
        // Builds the helper configuration from the caller's context and name; a null name gives an
        // in-memory database.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name).callback(roomOpenHelper);
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps declare no shadow tables and no views; only `Article` and `Tag` are
        // watched, so writes to them notify observers.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "Article", "Tag");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws when called on the main thread, since deleting and vacuuming can block for a long
        // time.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or, on
            // failure, neither is.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `Article`");
            writableDatabase.execSQL("DELETE FROM `Tag`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even when a delete throws, so the transaction is never left
            // open.
            super.endTransaction();
            // Forces a full write-ahead-log checkpoint so deleted pages reach the main file before
            // vacuuming; the returned cursor is closed at once.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when a caller's outer
            // transaction is still open.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // com.lorrero.android.safecompus.model.room.AppDatabase
    public ReadHistoryDao readHistoryDao() {
        ReadHistoryDao readHistoryDao;
        // Fast path without locking once the DAO exists.
        if (this._readHistoryDao != null) {
            return this._readHistoryDao;
        }
        synchronized (this) {
            // Rechecked under the lock because another thread may have built the DAO between the
            // first check and entering the block.
            if (this._readHistoryDao == null) {
                // Only one DAO instance is ever created per database object, and it is bound to
                // this database.
                this._readHistoryDao = new ReadHistoryDao_Impl(this);
            }
            readHistoryDao = this._readHistoryDao;
        }
        return readHistoryDao;
    }
}
