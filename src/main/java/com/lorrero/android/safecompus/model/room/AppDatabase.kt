package com.lorrero.android.safecompus.model.room

import androidx.room.Database
import androidx.room.RoomDatabase
import com.lorrero.android.safecompus.model.bean.Article
import com.lorrero.android.safecompus.model.bean.Tag

/**
 * The reading history database (tables Article and Tag); implemented in AppDatabase_Impl.
 */
@Database(entities = [Article::class, Tag::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun readHistoryDao(): ReadHistoryDao
}
