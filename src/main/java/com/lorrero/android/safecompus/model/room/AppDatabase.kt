package com.lorrero.android.safecompus.model.room

import androidx.room.Database
import androidx.room.RoomDatabase
import com.lorrero.android.safecompus.model.bean.Article
import com.lorrero.android.safecompus.model.bean.Tag

/**
 * 阅读历史数据库（Article、Tag 两张表），实现在 AppDatabase_Impl。
 */
@Database(entities = [Article::class, Tag::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun readHistoryDao(): ReadHistoryDao
}
