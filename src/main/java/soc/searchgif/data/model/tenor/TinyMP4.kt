/*
 * Gson and Parcelable model for the tinymp4 rendition, with a url and a preview string. The Parcel
 * constructor reads url and then preview, in the order writeToParcel writes them. A new field must
 * sit in the same position on both sides, or later values read back into the wrong fields.
 */
package soc.searchgif.data.model.tenor

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class TinyMP4() : Parcelable {
    @SerializedName("url")
    var url =""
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

    companion object CREATOR : Parcelable.Creator<TinyMP4> {
        override fun createFromParcel(parcel: Parcel): TinyMP4 {
            return TinyMP4(parcel)
        }

        override fun newArray(size: Int): Array<TinyMP4?> {
            return arrayOfNulls(size)
        }
    }


}
