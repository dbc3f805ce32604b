package com.lorrero.android.safecompus.model.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An article kept in the reading history (table Article).
 */
@Entity
class Article {
    @PrimaryKey(autoGenerate = true)
    var primaryKeyId: Int = 0
    var apkLink: String? = null
    var audit: Int = 0
    var author: String? = null
    var chapterId: Int = 0
    var chapterName: String? = null
    var collect: Boolean = false
    var courseId: Int = 0
    var desc: String? = null
    var envelopePic: String? = null
    var fresh: Boolean = false
    var id: Int = 0
    var link: String? = null
    var niceDate: String? = null
    var niceShareDate: String? = null
    var origin: String? = null
    var originId: Int = 0
    var prefix: String? = null
    var projectLink: String? = null
    var publishTime: Long = 0
    var selfVisible: Int = 0
    var shareDate: Long = 0
    var shareUser: String? = null
    var superChapterId: Int = 0
    var superChapterName: String? = null
    var title: String? = null
    var type: Int = 0
    var userId: Int = 0
    var visible: Int = 0
    var zan: Int = 0
    var top: Boolean = false
}
