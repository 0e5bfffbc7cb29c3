/*
 * Gson and Parcelable model for the nanogif rendition, which holds only a url. Its Parcel form is
 * that one string, so writeToParcel and the Parcel constructor must change together if a field is
 * added.
 */
package soc.searchgif.data.model.tenor

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class NanoGIF() : Parcelable {
    @SerializedName("url")
    var url = ""

    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NanoGIF> {
        override fun createFromParcel(parcel: Parcel): NanoGIF {
            return NanoGIF(parcel)
        }

        override fun newArray(size: Int): Array<NanoGIF?> {
            return arrayOfNulls(size)
        }
    }
}
