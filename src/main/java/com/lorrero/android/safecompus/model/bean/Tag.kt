/*
 * Describes a named tag with a url, tied to an article by articleId. Room stores it as an entity,
 * and it is passed between Android components as a Parcelable through its own Creator.
 */
package com.lorrero.android.safecompus.model.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate, Room assigns a new id on insert when id is 0.
 */
@Entity
data class Tag(@PrimaryKey(autoGenerate = true) var id: Long,
               @ColumnInfo(name = "article_id") var articleId: Long,
               var name: String?,
               var url: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(articleId)
        parcel.writeString(name)
        parcel.writeString(url)
    }

    class Creator : Parcelable.Creator<Tag> {
        override fun createFromParcel(source: Parcel): Tag {
            // The reads must follow writeToParcel's order of two longs and then two strings.
            // Swapping either pair would swap values without any error.
            return Tag(source.readLong(), source.readLong(), source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<Tag?> {
            return arrayOfNulls(size)
        }
    }



    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tag> = Creator()
    }
}
