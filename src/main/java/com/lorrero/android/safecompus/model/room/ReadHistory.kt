package com.lorrero.android.safecompus.model.room

import androidx.room.Embedded
import androidx.room.Relation
import com.lorrero.android.safecompus.model.bean.Article
import com.lorrero.android.safecompus.model.bean.Tag

/**
 * One read article with its tags (Tag.article_id is Article.id).
 */
data class ReadHistory(
    @Embedded
    val article: Article?,
    @Relation(parentColumn = "id", entityColumn = "article_id")
    val tags: List<Tag>
)
