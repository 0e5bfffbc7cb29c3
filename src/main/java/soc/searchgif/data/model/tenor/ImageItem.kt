/*
 * Gson model for one search result that also passes between Android components as a Parcelable. A
 * Parcel stores values without names, so the Parcel constructor must read fields in exactly the
 * order writeToParcel writes them: id, hascaption, tags, created, title, itemurl, shares, media.
 * Moving, adding or removing a field on only one side shifts every later read.
 */
package soc.searchgif.data.model.tenor

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ImageItem() : Parcelable {
    @SerializedName("id")
    var id="4810969"
    @SerializedName("tags")
    var tags = mutableListOf<String>()
    @SerializedName("title")
    var title="Hello"
    @SerializedName("itemurl")
    var itemurl = ""
    @SerializedName("shares")
    var shares = 1
    @SerializedName("media")
    var media = mutableListOf<MediaGIF>()
    @SerializedName("hascaption")
    var hascaption = false
    @SerializedName("created")
    var created = 0f

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        // The boolean travels as one byte, and any nonzero byte reads back as true.
        hascaption = parcel.readByte() != 0.toByte()
        tags = parcel.createStringArrayList()
        created = parcel.readFloat()
        title = parcel.readString()
        itemurl = parcel.readString()
        shares = parcel.readInt()
        // The media elements are rebuilt through MediaGIF.CREATOR, which pairs with the
        // writeTypedList call in writeToParcel.
        media = parcel.createTypedArrayList(MediaGIF.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeByte(if (hascaption) 1 else 0)
        parcel.writeStringList(tags)
        parcel.writeFloat(created)
        parcel.writeString(title)
        parcel.writeString(itemurl)
        parcel.writeInt(shares)
        parcel.writeTypedList(media)
    }

    /**
     * Zero marks the contents as holding no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework looks up this object by the name CREATOR, and newArray returns an array of
     * nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<ImageItem> {
        override fun createFromParcel(parcel: Parcel): ImageItem {
            return ImageItem(parcel)
        }

        override fun newArray(size: Int): Array<ImageItem?> {
            return arrayOfNulls(size)
        }
    }



}
