/*
 * Gson and Parcelable model for the tinygif rendition, which holds only a url. Its Parcel form is
 * that one string, so any new field must be added to writeToParcel and to the Parcel constructor
 * in the same position.
 */
package soc.searchgif.data.model.tenor

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class TinyGIF() : Parcelable {
    @SerializedName("url")
    var url = ""

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
    }
    constructor(parcel:Parcel):this(){
        url = parcel.readString()
    }
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TinyGIF> {
        override fun createFromParcel(parcel: Parcel): TinyGIF {
            return TinyGIF(parcel)
        }

        override fun newArray(size: Int): Array<TinyGIF?> {
            return arrayOfNulls(size)
        }
    }
}
