/*
 * One saved gif keyed by id, with its tag, item URL and three sizes of media URLs as both gif and
 * mp4. Every field defaults to an empty string, so Room can use the no-argument constructor and
 * then set each column.
 */
package soc.searchgif.data.local.db

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "favorite")
class FavoriteEntity {
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: String = ""
    @ColumnInfo(name = "tag")
    var tag: String = ""
    @ColumnInfo(name = "media_nano_url")
    var nano_url: String = ""
    @ColumnInfo(name = "media_tiny_url")
    var tiny_url: String = ""
    @ColumnInfo(name = "media_normal_url")
    var normal_url: String = ""
    @ColumnInfo(name = "media_nano_mp4_url")
    var nano_mp4_url: String = ""
    @ColumnInfo(name = "media_tiny_mp4_url")
    var tiny_mp4_url: String = ""
    /**
     * The property name mp4_url maps to the normal-size mp4 column.
     */
    @ColumnInfo(name = "media_normal_mp4_url")
    var mp4_url: String = ""
    @ColumnInfo(name = "item_url")
    var item_url: String = ""
}
