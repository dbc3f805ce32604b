package com.lorrero.android.safecompus.model.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.lorrero.android.safecompus.model.bean.Article
import com.lorrero.android.safecompus.model.bean.Tag

/**
 * Reading history access; implemented in ReadHistoryDao_Impl.
 */
@Dao
interface ReadHistoryDao {

    @Insert
    suspend fun insert(article: Article): Long

    @Insert
    suspend fun insertArticleTag(tag: Tag): Long

    @Delete
    suspend fun deleteArticle(article: Article)

    @Update
    suspend fun updateArticle(article: Article)

    @Transaction
    @Query("SELECT * FROM article")
    suspend fun queryAll(): List<ReadHistory>

    @Transaction
    @Query("SELECT * FROM article WHERE id = (:articleId)")
    suspend fun queryArticle(articleId: Int): Article?
}
