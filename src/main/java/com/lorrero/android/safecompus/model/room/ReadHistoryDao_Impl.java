/*
 * Saves and reads read-history records in SQLite through Room: whole Article rows, their Tag rows,
 * and a combined view that pairs each stored Article with the Tags whose article_id equals that
 * Article's id. The constructor prepares four statement adapters over one RoomDatabase. Each
 * public method runs its work through CoroutinesRoom.execute, so the caller suspends while the SQL
 * runs inside a transaction. Writes bind every Article field by position, storing booleans as 1 or
 * 0 and null strings as SQL NULL, and reads reverse that mapping. queryAll reads its cursor twice:
 * first to collect article ids, then, after one batched Tag lookup fills a list per id, to build
 * the results.
 */
package com.lorrero.android.safecompus.model.room;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorrero.android.safecompus.model.bean.Article;
import com.lorrero.android.safecompus.model.bean.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements ReadHistoryDao on one RoomDatabase. The adapters and __db are final and set only in
 * the constructor, so one instance can be shared by every caller of the DAO.
 */
public final class ReadHistoryDao_Impl implements ReadHistoryDao {
  /**
   * Database behind every statement here. Each method also uses it to begin, mark and end its own
   * transaction.
   */
  private final RoomDatabase __db;

  /**
   * Builds the Article INSERT from createQuery and binds one Article per call. insert uses it and
   * gets the new row id back.
   */
  private final EntityInsertionAdapter<Article> __insertionAdapterOfArticle;

  /**
   * Same as the Article insert adapter, for a single Tag row; used only by insertArticleTag.
   */
  private final EntityInsertionAdapter<Tag> __insertionAdapterOfTag;

  /**
   * Deletes one Article row, chosen only by primaryKeyId; the other fields of the passed object
   * are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Article> __deletionAdapterOfArticle;

  /**
   * Rewrites every column of one Article row, chosen by primaryKeyId.
   */
  private final EntityDeletionOrUpdateAdapter<Article> __updateAdapterOfArticle;

  /**
   * Only sets up the adapters and opens no connection, so creating the object is cheap. Nothing
   * runs against the database until a method is called.
   */
  public ReadHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind positions in bind() must stay in the same order as the column list in createQuery().
    // Adding or reordering a column means changing both, or values land in the wrong columns.
    this.__insertionAdapterOfArticle = new EntityInsertionAdapter<Article>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a primaryKeyId of 0 as NULL. If that column is an INTEGER PRIMARY
        // KEY, SQLite then picks the key itself, so an Article still holding the default 0 gets a
        // fresh key. OR ABORT makes a constraint conflict throw instead of replacing the row.
        return "INSERT OR ABORT INTO `Article` (`primaryKeyId`,`apkLink`,`audit`,`author`,`chapterId`,`chapterName`,`collect`,`courseId`,`desc`,`envelopePic`,`fresh`,`id`,`link`,`niceDate`,`niceShareDate`,`origin`,`originId`,`prefix`,`projectLink`,`publishTime`,`selfVisible`,`shareDate`,`shareUser`,`superChapterId`,`superChapterName`,`title`,`type`,`userId`,`visible`,`zan`,`top`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Article value) {
        // Position 1 is the key that the nullif in the query checks. For example, a value of 0
        // becomes NULL and a value of 12 is stored as 12.
        stmt.bindLong(1, value.getPrimaryKeyId());
        // Every nullable String field follows this pattern: bindNull when the getter returns null,
        // otherwise bindString at the same position.
        if (value.getApkLink() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getApkLink());
        }
        stmt.bindLong(3, value.getAudit());
        if (value.getAuthor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAuthor());
        }
        stmt.bindLong(5, value.getChapterId());
        if (value.getChapterName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChapterName());
        }
        final int _tmp;
        // SQLite has no boolean type, so collect is stored as 1 for true and 0 for false. Reads
        // turn any non-zero value back into true.
        _tmp = value.getCollect() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getCourseId());
        if (value.getDesc() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDesc());
        }
        if (value.getEnvelopePic() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEnvelopePic());
        }
        final int _tmp_1;
        _tmp_1 = value.getFresh() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        // Position 12 is the article's own id, not the row key. queryAll and queryArticle look
        // rows up by this column, and Tag rows link to it through article_id.
        stmt.bindLong(12, value.getId());
        if (value.getLink() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLink());
        }
        if (value.getNiceDate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNiceDate());
        }
        if (value.getNiceShareDate() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getNiceShareDate());
        }
        if (value.getOrigin() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getOrigin());
        }
        stmt.bindLong(17, value.getOriginId());
        if (value.getPrefix() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPrefix());
        }
        if (value.getProjectLink() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getProjectLink());
        }
        // publishTime is bound as a full long, unlike most of the numeric fields, which come back
        // through getInt on read.
        stmt.bindLong(20, value.getPublishTime());
        stmt.bindLong(21, value.getSelfVisible());
        stmt.bindLong(22, value.getShareDate());
        if (value.getShareUser() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getShareUser());
        }
        stmt.bindLong(24, value.getSuperChapterId());
        if (value.getSuperChapterName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSuperChapterName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getTitle());
        }
        stmt.bindLong(27, value.getType());
        stmt.bindLong(28, value.getUserId());
        stmt.bindLong(29, value.getVisible());
        stmt.bindLong(30, value.getZan());
        final int _tmp_2;
        // top uses the same 1/0 encoding as collect and fresh. Together they are the three boolean
        // columns of the row.
        _tmp_2 = value.getTop() ? 1 : 0;
        stmt.bindLong(31, _tmp_2);
      }
    };
    // Inserts one Tag row. The column order id, article_id, name, url must match the bind
    // positions 1 to 4 below.
    this.__insertionAdapterOfTag = new EntityInsertionAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        // A Tag id of 0 is stored as NULL through nullif, the same way as the Article key.
        return "INSERT OR ABORT INTO `Tag` (`id`,`article_id`,`name`,`url`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        stmt.bindLong(1, value.getId());
        // articleId is stored as article_id. The batched lookup in queryAll matches it against
        // Article.id, not against primaryKeyId.
        stmt.bindLong(2, value.getArticleId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
      }
    };
    // Deletes by primary key alone. If no row has that key, nothing changes and no error is
    // raised.
    this.__deletionAdapterOfArticle = new EntityDeletionOrUpdateAdapter<Article>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Article` WHERE `primaryKeyId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Article value) {
        stmt.bindLong(1, value.getPrimaryKeyId());
      }
    };
    // Full-row update keyed by primaryKeyId. Every field in the object overwrites the stored
    // value, including nulls.
    this.__updateAdapterOfArticle = new EntityDeletionOrUpdateAdapter<Article>(__db) {
      @Override
      public String createQuery() {
        // There are 32 placeholders: 31 for the SET list in the same order as the insert, and a
        // last one for the WHERE key.
        return "UPDATE OR ABORT `Article` SET `primaryKeyId` = ?,`apkLink` = ?,`audit` = ?,`author` = ?,`chapterId` = ?,`chapterName` = ?,`collect` = ?,`courseId` = ?,`desc` = ?,`envelopePic` = ?,`fresh` = ?,`id` = ?,`link` = ?,`niceDate` = ?,`niceShareDate` = ?,`origin` = ?,`originId` = ?,`prefix` = ?,`projectLink` = ?,`publishTime` = ?,`selfVisible` = ?,`shareDate` = ?,`shareUser` = ?,`superChapterId` = ?,`superChapterName` = ?,`title` = ?,`type` = ?,`userId` = ?,`visible` = ?,`zan` = ?,`top` = ? WHERE `primaryKeyId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Article value) {
        // The SET positions 1 to 31 reuse the insert's layout, so the SET and insert bind code
        // must change together.
        stmt.bindLong(1, value.getPrimaryKeyId());
        if (value.getApkLink() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getApkLink());
        }
        stmt.bindLong(3, value.getAudit());
        if (value.getAuthor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAuthor());
        }
        stmt.bindLong(5, value.getChapterId());
        if (value.getChapterName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChapterName());
        }
        final int _tmp;
        _tmp = value.getCollect() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getCourseId());
        if (value.getDesc() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDesc());
        }
        if (value.getEnvelopePic() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEnvelopePic());
        }
        final int _tmp_1;
        _tmp_1 = value.getFresh() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        stmt.bindLong(12, value.getId());
        if (value.getLink() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLink());
        }
        if (value.getNiceDate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNiceDate());
        }
        if (value.getNiceShareDate() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getNiceShareDate());
        }
        if (value.getOrigin() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getOrigin());
        }
        stmt.bindLong(17, value.getOriginId());
        if (value.getPrefix() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPrefix());
        }
        if (value.getProjectLink() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getProjectLink());
        }
        stmt.bindLong(20, value.getPublishTime());
        stmt.bindLong(21, value.getSelfVisible());
        stmt.bindLong(22, value.getShareDate());
        if (value.getShareUser() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getShareUser());
        }
        stmt.bindLong(24, value.getSuperChapterId());
        if (value.getSuperChapterName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSuperChapterName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getTitle());
        }
        stmt.bindLong(27, value.getType());
        stmt.bindLong(28, value.getUserId());
        stmt.bindLong(29, value.getVisible());
        stmt.bindLong(30, value.getZan());
        final int _tmp_2;
        _tmp_2 = value.getTop() ? 1 : 0;
        stmt.bindLong(31, _tmp_2);
        // Position 32 is the WHERE clause. It gets the same primaryKeyId as position 1, so the key
        // column is rewritten to its own value and the row that matches is the one updated.
        stmt.bindLong(32, value.getPrimaryKeyId());
      }
    };
  }

  /**
   * Suspends until the row is written and then resumes with the row id returned by
   * insertAndReturnId. A constraint conflict surfaces as an exception from the call.
   */
  @Override
  public Object insert(final Article article, Continuation<? super Long> continuation) {
    // The true argument asks Room to run the callable as a transaction. The explicit begin, commit
    // and end below still wrap the statement.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // setTransactionSuccessful is reached only when the insert does not throw. If it throws,
        // endTransaction in the finally block rolls the insert back.
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfArticle.insertAndReturnId(article);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Inserts one Tag and returns its row id. It does not check that an Article with the matching id
   * exists.
   */
  @Override
  public Object insertArticleTag(final Tag tag, Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Binds the Tag through the Tag adapter, then runs the INSERT and reads back the new row
          // id.
          long _result = __insertionAdapterOfTag.insertAndReturnId(tag);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Suspends until the delete finishes and then completes with Unit, because there is no value to
   * return.
   */
  @Override
  public Object deleteArticle(final Article article, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns how many rows were deleted, 0 or 1 for a key match, but the count is
          // dropped here. Tag rows whose article_id pointed at this article are not touched by
          // this call.
          __deletionAdapterOfArticle.handle(article);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Suspends until the update finishes. If no row has the object's primaryKeyId, the update
   * silently changes nothing.
   */
  @Override
  public Object updateArticle(final Article article, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count from handle is discarded, so callers cannot tell whether a row
          // matched.
          __updateAdapterOfArticle.handle(article);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns one ReadHistory per Article row, in the order SQLite returns them. Each pairs the
   * Article, or null, with its list of Tags.
   */
  @Override
  public Object queryAll(Continuation<? super List<ReadHistory>> continuation) {
    // SQLite table names are case-insensitive, so the lowercase article here names the same table
    // as `Article` in the write statements.
    final String _sql = "SELECT * FROM article";
    // Acquired with zero arguments before the callable runs. It is released in the inner finally
    // block and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, true, new Callable<List<ReadHistory>>() {
      @Override
      public List<ReadHistory> call() throws Exception {
        // One transaction covers both the Article scan and the Tag lookup. Both therefore see the
        // same data even if another writer is waiting.
        __db.beginTransaction();
        try {
          // The cursor is read twice, first for keys and then for values. That is why it is
          // rewound below rather than re-queried.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // Each lookup throws if the column is missing, so a schema that lacks any Article
            // column fails here before any row is read.
            final int _cursorIndexOfPrimaryKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKeyId");
            final int _cursorIndexOfApkLink = CursorUtil.getColumnIndexOrThrow(_cursor, "apkLink");
            final int _cursorIndexOfAudit = CursorUtil.getColumnIndexOrThrow(_cursor, "audit");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
            final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
            final int _cursorIndexOfCollect = CursorUtil.getColumnIndexOrThrow(_cursor, "collect");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfEnvelopePic = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopePic");
            final int _cursorIndexOfFresh = CursorUtil.getColumnIndexOrThrow(_cursor, "fresh");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
            final int _cursorIndexOfNiceDate = CursorUtil.getColumnIndexOrThrow(_cursor, "niceDate");
            final int _cursorIndexOfNiceShareDate = CursorUtil.getColumnIndexOrThrow(_cursor, "niceShareDate");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
            final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
            final int _cursorIndexOfProjectLink = CursorUtil.getColumnIndexOrThrow(_cursor, "projectLink");
            final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishTime");
            final int _cursorIndexOfSelfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "selfVisible");
            final int _cursorIndexOfShareDate = CursorUtil.getColumnIndexOrThrow(_cursor, "shareDate");
            final int _cursorIndexOfShareUser = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUser");
            final int _cursorIndexOfSuperChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "superChapterId");
            final int _cursorIndexOfSuperChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "superChapterName");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
            final int _cursorIndexOfZan = CursorUtil.getColumnIndexOrThrow(_cursor, "zan");
            final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
            // Maps each distinct article id to a list that the Tag lookup will fill. Keys are
            // longs, so no boxing is needed.
            final LongSparseArray<ArrayList<Tag>> _collectionTag = new LongSparseArray<ArrayList<Tag>>();
            // First pass: collect ids only, giving every id an empty list up front.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<Tag> _tmpTagCollection = _collectionTag.get(_tmpKey);
              // Rows that share an id reuse one list. For example, rows with ids 5, 5 and 7 give
              // the map {5: [], 7: []}, and both id-5 rows later receive the same list object.
              if (_tmpTagCollection == null) {
                _tmpTagCollection = new ArrayList<Tag>();
                _collectionTag.put(_tmpKey, _tmpTagCollection);
              }
            }
            // Rewinds to just before the first row so the second while loop starts from row one
            // again.
            _cursor.moveToPosition(-1);
            // Fills the lists in _collectionTag in place. Nothing is returned, so the second pass
            // reads the Tags through the same map.
            __fetchRelationshipTagAscomSafephoneAndroidSafecompusModelBeanTag(_collectionTag);
            // Capacity is set from the row count because exactly one ReadHistory is added per row.
            final List<ReadHistory> _result = new ArrayList<ReadHistory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final Article _tmpArticle;
              // The Article is left null only when all 31 columns of the row are NULL. Any single
              // non-null column is enough to build an Article, and NULL columns then read as 0 or
              // null.
              if (_cursor.isNull(_cursorIndexOfPrimaryKeyId) && _cursor.isNull(_cursorIndexOfApkLink) && _cursor.isNull(_cursorIndexOfAudit) && _cursor.isNull(_cursorIndexOfAuthor) && _cursor.isNull(_cursorIndexOfChapterId) && _cursor.isNull(_cursorIndexOfChapterName) && _cursor.isNull(_cursorIndexOfCollect) && _cursor.isNull(_cursorIndexOfCourseId) && _cursor.isNull(_cursorIndexOfDesc) && _cursor.isNull(_cursorIndexOfEnvelopePic) && _cursor.isNull(_cursorIndexOfFresh) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfLink) && _cursor.isNull(_cursorIndexOfNiceDate) && _cursor.isNull(_cursorIndexOfNiceShareDate) && _cursor.isNull(_cursorIndexOfOrigin) && _cursor.isNull(_cursorIndexOfOriginId) && _cursor.isNull(_cursorIndexOfPrefix) && _cursor.isNull(_cursorIndexOfProjectLink) && _cursor.isNull(_cursorIndexOfPublishTime) && _cursor.isNull(_cursorIndexOfSelfVisible) && _cursor.isNull(_cursorIndexOfShareDate) && _cursor.isNull(_cursorIndexOfShareUser) && _cursor.isNull(_cursorIndexOfSuperChapterId) && _cursor.isNull(_cursorIndexOfSuperChapterName) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfVisible) && _cursor.isNull(_cursorIndexOfZan) && _cursor.isNull(_cursorIndexOfTop)) {
                _tmpArticle = null;
              } else {
                _tmpArticle = new Article();
                final int _tmpPrimaryKeyId;
                // A NULL integer column reads as 0 here, so an Article built from a row with
                // missing numbers carries zeros, not an error.
                _tmpPrimaryKeyId = _cursor.getInt(_cursorIndexOfPrimaryKeyId);
                _tmpArticle.setPrimaryKeyId(_tmpPrimaryKeyId);
                final String _tmpApkLink;
                _tmpApkLink = _cursor.getString(_cursorIndexOfApkLink);
                _tmpArticle.setApkLink(_tmpApkLink);
                final int _tmpAudit;
                _tmpAudit = _cursor.getInt(_cursorIndexOfAudit);
                _tmpArticle.setAudit(_tmpAudit);
                final String _tmpAuthor;
                _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                _tmpArticle.setAuthor(_tmpAuthor);
                final int _tmpChapterId;
                _tmpChapterId = _cursor.getInt(_cursorIndexOfChapterId);
                _tmpArticle.setChapterId(_tmpChapterId);
                final String _tmpChapterName;
                _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                _tmpArticle.setChapterName(_tmpChapterName);
                final boolean _tmpCollect;
                final int _tmp;
                // Converts the stored integer back to a boolean. Any non-zero value, not just 1,
                // gives true.
                _tmp = _cursor.getInt(_cursorIndexOfCollect);
                _tmpCollect = _tmp != 0;
                _tmpArticle.setCollect(_tmpCollect);
                final int _tmpCourseId;
                _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
                _tmpArticle.setCourseId(_tmpCourseId);
                final String _tmpDesc;
                _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                _tmpArticle.setDesc(_tmpDesc);
                final String _tmpEnvelopePic;
                _tmpEnvelopePic = _cursor.getString(_cursorIndexOfEnvelopePic);
                _tmpArticle.setEnvelopePic(_tmpEnvelopePic);
                final boolean _tmpFresh;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfFresh);
                _tmpFresh = _tmp_1 != 0;
                _tmpArticle.setFresh(_tmpFresh);
                final int _tmpId;
                // The id is read with getInt, while the Tag key above was read with getLong from
                // the same column.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _tmpArticle.setId(_tmpId);
                final String _tmpLink;
                _tmpLink = _cursor.getString(_cursorIndexOfLink);
                _tmpArticle.setLink(_tmpLink);
                final String _tmpNiceDate;
                _tmpNiceDate = _cursor.getString(_cursorIndexOfNiceDate);
                _tmpArticle.setNiceDate(_tmpNiceDate);
                final String _tmpNiceShareDate;
                _tmpNiceShareDate = _cursor.getString(_cursorIndexOfNiceShareDate);
                _tmpArticle.setNiceShareDate(_tmpNiceShareDate);
                final String _tmpOrigin;
                _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
                _tmpArticle.setOrigin(_tmpOrigin);
                final int _tmpOriginId;
                _tmpOriginId = _cursor.getInt(_cursorIndexOfOriginId);
                _tmpArticle.setOriginId(_tmpOriginId);
                final String _tmpPrefix;
                _tmpPrefix = _cursor.getString(_cursorIndexOfPrefix);
                _tmpArticle.setPrefix(_tmpPrefix);
                final String _tmpProjectLink;
                _tmpProjectLink = _cursor.getString(_cursorIndexOfProjectLink);
                _tmpArticle.setProjectLink(_tmpProjectLink);
                final long _tmpPublishTime;
                // publishTime and shareDate are read with getLong to keep the full 64-bit values
                // that the write adapters bound.
                _tmpPublishTime = _cursor.getLong(_cursorIndexOfPublishTime);
                _tmpArticle.setPublishTime(_tmpPublishTime);
                final int _tmpSelfVisible;
                _tmpSelfVisible = _cursor.getInt(_cursorIndexOfSelfVisible);
                _tmpArticle.setSelfVisible(_tmpSelfVisible);
                final long _tmpShareDate;
                _tmpShareDate = _cursor.getLong(_cursorIndexOfShareDate);
                _tmpArticle.setShareDate(_tmpShareDate);
                final String _tmpShareUser;
                _tmpShareUser = _cursor.getString(_cursorIndexOfShareUser);
                _tmpArticle.setShareUser(_tmpShareUser);
                final int _tmpSuperChapterId;
                _tmpSuperChapterId = _cursor.getInt(_cursorIndexOfSuperChapterId);
                _tmpArticle.setSuperChapterId(_tmpSuperChapterId);
                final String _tmpSuperChapterName;
                _tmpSuperChapterName = _cursor.getString(_cursorIndexOfSuperChapterName);
                _tmpArticle.setSuperChapterName(_tmpSuperChapterName);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _tmpArticle.setTitle(_tmpTitle);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _tmpArticle.setType(_tmpType);
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                _tmpArticle.setUserId(_tmpUserId);
                final int _tmpVisible;
                _tmpVisible = _cursor.getInt(_cursorIndexOfVisible);
                _tmpArticle.setVisible(_tmpVisible);
                final int _tmpZan;
                _tmpZan = _cursor.getInt(_cursorIndexOfZan);
                _tmpArticle.setZan(_tmpZan);
                final boolean _tmpTop;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfTop);
                _tmpTop = _tmp_2 != 0;
                _tmpArticle.setTop(_tmpTop);
              }
              // The same id read on the second pass picks up the list filled by the Tag lookup.
              // The fallback gives the ReadHistory a non-null, empty list if no entry is found.
              ArrayList<Tag> _tmpTagCollection_1 = _collectionTag.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpTagCollection_1 == null) {
                _tmpTagCollection_1 = new ArrayList<Tag>();
              }
              // Rows with the same id share one Tag list, so adding to the Tags of one ReadHistory
              // also changes the Tags seen by the others.
              final ReadHistory _item = new ReadHistory(_tmpArticle,_tmpTagCollection_1);
              _result.add(_item);
            }
            // Marked successful only after every row is built. An exception from any row rolls
            // back and nothing is returned.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Closing the cursor and releasing the statement happen before endTransaction. The
            // query object goes back to Room's pool here.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns the first Article whose id column equals articleId, or null if none matches. It does
   * not load the Tags.
   */
  @Override
  public Object queryArticle(final int articleId, Continuation<? super Article> continuation) {
    // Filters on id, the article id, not on primaryKeyId. Several stored copies of the same
    // article can therefore match.
    final String _sql = "SELECT * FROM article WHERE id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound when the method is called, before the callable runs, so the statement
    // is already complete when it is executed.
    _statement.bindLong(_argIndex, articleId);
    return CoroutinesRoom.execute(__db, true, new Callable<Article>() {
      @Override
      public Article call() throws Exception {
        __db.beginTransaction();
        try {
          // Passes false, unlike queryAll, because this cursor is read only once.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfPrimaryKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKeyId");
            final int _cursorIndexOfApkLink = CursorUtil.getColumnIndexOrThrow(_cursor, "apkLink");
            final int _cursorIndexOfAudit = CursorUtil.getColumnIndexOrThrow(_cursor, "audit");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
            final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterName");
            final int _cursorIndexOfCollect = CursorUtil.getColumnIndexOrThrow(_cursor, "collect");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfEnvelopePic = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopePic");
            final int _cursorIndexOfFresh = CursorUtil.getColumnIndexOrThrow(_cursor, "fresh");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
            final int _cursorIndexOfNiceDate = CursorUtil.getColumnIndexOrThrow(_cursor, "niceDate");
            final int _cursorIndexOfNiceShareDate = CursorUtil.getColumnIndexOrThrow(_cursor, "niceShareDate");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
            final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
            final int _cursorIndexOfProjectLink = CursorUtil.getColumnIndexOrThrow(_cursor, "projectLink");
            final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishTime");
            final int _cursorIndexOfSelfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "selfVisible");
            final int _cursorIndexOfShareDate = CursorUtil.getColumnIndexOrThrow(_cursor, "shareDate");
            final int _cursorIndexOfShareUser = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUser");
            final int _cursorIndexOfSuperChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "superChapterId");
            final int _cursorIndexOfSuperChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "superChapterName");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
            final int _cursorIndexOfZan = CursorUtil.getColumnIndexOrThrow(_cursor, "zan");
            final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
            final Article _result;
            // Only the first matching row is mapped. For example, if rows with primaryKeyId 3 and
            // 8 both have id 42, the result depends on the order SQLite returns them in.
            if(_cursor.moveToFirst()) {
              _result = new Article();
              final int _tmpPrimaryKeyId;
              _tmpPrimaryKeyId = _cursor.getInt(_cursorIndexOfPrimaryKeyId);
              _result.setPrimaryKeyId(_tmpPrimaryKeyId);
              final String _tmpApkLink;
              _tmpApkLink = _cursor.getString(_cursorIndexOfApkLink);
              _result.setApkLink(_tmpApkLink);
              final int _tmpAudit;
              _tmpAudit = _cursor.getInt(_cursorIndexOfAudit);
              _result.setAudit(_tmpAudit);
              final String _tmpAuthor;
              _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
              _result.setAuthor(_tmpAuthor);
              final int _tmpChapterId;
              _tmpChapterId = _cursor.getInt(_cursorIndexOfChapterId);
              _result.setChapterId(_tmpChapterId);
              final String _tmpChapterName;
              _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
              _result.setChapterName(_tmpChapterName);
              final boolean _tmpCollect;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfCollect);
              _tmpCollect = _tmp != 0;
              _result.setCollect(_tmpCollect);
              final int _tmpCourseId;
              _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
              _result.setCourseId(_tmpCourseId);
              final String _tmpDesc;
              _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
              _result.setDesc(_tmpDesc);
              final String _tmpEnvelopePic;
              _tmpEnvelopePic = _cursor.getString(_cursorIndexOfEnvelopePic);
              _result.setEnvelopePic(_tmpEnvelopePic);
              final boolean _tmpFresh;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfFresh);
              _tmpFresh = _tmp_1 != 0;
              _result.setFresh(_tmpFresh);
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _result.setId(_tmpId);
              final String _tmpLink;
              _tmpLink = _cursor.getString(_cursorIndexOfLink);
              _result.setLink(_tmpLink);
              final String _tmpNiceDate;
              _tmpNiceDate = _cursor.getString(_cursorIndexOfNiceDate);
              _result.setNiceDate(_tmpNiceDate);
              final String _tmpNiceShareDate;
              _tmpNiceShareDate = _cursor.getString(_cursorIndexOfNiceShareDate);
              _result.setNiceShareDate(_tmpNiceShareDate);
              final String _tmpOrigin;
              _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
              _result.setOrigin(_tmpOrigin);
              final int _tmpOriginId;
              _tmpOriginId = _cursor.getInt(_cursorIndexOfOriginId);
              _result.setOriginId(_tmpOriginId);
              final String _tmpPrefix;
              _tmpPrefix = _cursor.getString(_cursorIndexOfPrefix);
              _result.setPrefix(_tmpPrefix);
              final String _tmpProjectLink;
              _tmpProjectLink = _cursor.getString(_cursorIndexOfProjectLink);
              _result.setProjectLink(_tmpProjectLink);
              final long _tmpPublishTime;
              _tmpPublishTime = _cursor.getLong(_cursorIndexOfPublishTime);
              _result.setPublishTime(_tmpPublishTime);
              final int _tmpSelfVisible;
              _tmpSelfVisible = _cursor.getInt(_cursorIndexOfSelfVisible);
              _result.setSelfVisible(_tmpSelfVisible);
              final long _tmpShareDate;
              _tmpShareDate = _cursor.getLong(_cursorIndexOfShareDate);
              _result.setShareDate(_tmpShareDate);
              final String _tmpShareUser;
              _tmpShareUser = _cursor.getString(_cursorIndexOfShareUser);
              _result.setShareUser(_tmpShareUser);
              final int _tmpSuperChapterId;
              _tmpSuperChapterId = _cursor.getInt(_cursorIndexOfSuperChapterId);
              _result.setSuperChapterId(_tmpSuperChapterId);
              final String _tmpSuperChapterName;
              _tmpSuperChapterName = _cursor.getString(_cursorIndexOfSuperChapterName);
              _result.setSuperChapterName(_tmpSuperChapterName);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              _result.setTitle(_tmpTitle);
              final int _tmpType;
              _tmpType = _cursor.getInt(_cursorIndexOfType);
              _result.setType(_tmpType);
              final int _tmpUserId;
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
              _result.setUserId(_tmpUserId);
              final int _tmpVisible;
              _tmpVisible = _cursor.getInt(_cursorIndexOfVisible);
              _result.setVisible(_tmpVisible);
              final int _tmpZan;
              _tmpZan = _cursor.getInt(_cursorIndexOfZan);
              _result.setZan(_tmpZan);
              final boolean _tmpTop;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfTop);
              _tmpTop = _tmp_2 != 0;
              _result.setTop(_tmpTop);
            } else {
              _result = null;
            }
            // Even a read with no match commits normally. Only an exception skips this line and
            // rolls back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Fills each list in _map with the Tag rows whose article_id equals that list's key. Callers
   * must hold the transaction and must pass lists that already exist. Nothing is returned and only
   * the lists change.
   */
  private void __fetchRelationshipTagAscomSafephoneAndroidSafecompusModelBeanTag(
      final LongSparseArray<ArrayList<Tag>> _map) {
    // An empty map means no articles were read, so no Tag query is built. An IN () list with no
    // placeholders is never sent.
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys would exceed SQLite's limit on bound parameters, so the map is split into
    // chunks of at most MAX_BIND_PARAMETER_CNT. With a limit of 999 and 2100 keys, the recursive
    // calls get 999, 999 and then 102 keys.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<Tag>> _tmpInnerMap = new LongSparseArray<ArrayList<Tag>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk holds the caller's own list objects, not copies. Filling a chunk therefore
        // fills the original map's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is queried at once, and a new chunk map is started. Each recursive call is
        // within the limit, so it goes straight to the query below.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipTagAscomSafephoneAndroidSafecompusModelBeanTag(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Tag>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Queries the last partial chunk. When the size is an exact multiple of the limit, _tmpIndex
      // is 0 here and no extra call is made.
      if (_tmpIndex > 0) {
        __fetchRelationshipTagAscomSafephoneAndroidSafecompusModelBeanTag(_tmpInnerMap);
      }
      // Returns early so that the oversized map is not also sent as one large IN query below.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects exactly the four Tag fields the constructor below needs, filtered by the parent ids.
    _stringBuilder.append("SELECT `id`,`article_id`,`name`,`url` FROM `Tag` WHERE `article_id` IN (");
    final int _inputSize = _map.size();
    // Appends one placeholder per key, separated by commas. For example, three keys give IN
    // (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bound argument per key; there are no other parameters in this query.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in map order, and _argIndex starts at 1 because SQLite parameters are
    // 1-based.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // This runs inside the caller's transaction, so it sees the same data as the Article cursor.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without an article_id column there is no way to route a row to a list. The method returns
      // early and every list stays empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "article_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Uses getColumnIndex, not the throwing variant. A missing column gives -1, and the defaults
      // below are used for it.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfArticleId = CursorUtil.getColumnIndex(_cursor, "article_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
      // A Tag row is added to a list only if its article_id is a key in this map. Rows are
      // appended in the order SQLite returns them.
      while(_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Every list that shares this key receives the Tag, because rows with the same article id
        // share one list.
        ArrayList<Tag> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final Tag _item_1;
          final long _tmpId;
          // A -1 index means that column was not returned. Numbers then default to 0 and strings
          // to null instead of failing.
          if (_cursorIndexOfId == -1) {
            _tmpId = 0;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          final long _tmpArticleId;
          if (_cursorIndexOfArticleId == -1) {
            _tmpArticleId = 0;
          } else {
            _tmpArticleId = _cursor.getLong(_cursorIndexOfArticleId);
          }
          final String _tmpName;
          if (_cursorIndexOfName == -1) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpUrl;
          if (_cursorIndexOfUrl == -1) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          }
          // Built through the four-argument constructor, id, articleId, name and url, rather than
          // through setters as Article is.
          _item_1 = new Tag(_tmpId,_tmpArticleId,_tmpName,_tmpUrl);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed even when a row fails to map, so no open cursor is left behind after
      // an exception.
      _cursor.close();
    }
  }
}
