package com.lorrero.android.safecompus.model.room

import androidx.room.Embedded
import androidx.room.Relation
import com.lorrero.android.safecompus.model.bean.Article
import com.lorrero.android.safecompus.model.bean.Tag

/**
 * 一条阅读历史：文章和它的标签（Tag.article_id 对应 Article.id）。
 */
data class ReadHistory(
    @Embedded
    val article: Article?,
    @Relation(parentColumn = "id", entityColumn = "article_id")
    val tags: List<Tag>
)
