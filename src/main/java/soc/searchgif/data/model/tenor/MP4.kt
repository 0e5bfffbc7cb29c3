/*
 * Gson and Parcelable model for the mp4 rendition, with a url and a preview string. The Parcel
 * constructor reads url and then preview, in the same order writeToParcel writes them, so swapping
 * either side would swap the two values.
 */
package soc.searchgif.data.model.tenor

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class MP4() : Parcelable {
    @SerializedName("url")
    var url = ""
    @SerializedName("preview")
    var preview = ""

    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
        preview = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(preview)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MP4> {
        override fun createFromParcel(parcel: Parcel): MP4 {
            return MP4(parcel)
        }

        override fun newArray(size: Int): Array<MP4?> {
            return arrayOfNulls(size)
        }
    }


}
