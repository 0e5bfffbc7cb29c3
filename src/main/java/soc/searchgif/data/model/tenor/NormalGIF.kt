/*
 * Gson and Parcelable model for the gif rendition, which holds only a url. Its Parcel form is that
 * single string, written by writeToParcel and read back by the Parcel constructor in step with it.
 */
package soc.searchgif.data.model.tenor

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class NormalGIF() : Parcelable {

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

    companion object CREATOR : Parcelable.Creator<NormalGIF> {
        override fun createFromParcel(parcel: Parcel): NormalGIF {
            return NormalGIF(parcel)
        }

        override fun newArray(size: Int): Array<NormalGIF?> {
            return arrayOfNulls(size)
        }
    }

}
