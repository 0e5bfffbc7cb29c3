/*
 * Groups the five renditions of one result, and Gson fills each one from its own JSON key into a
 * nested Parcelable model. The fields are lateinit, so reading one that neither Gson nor the
 * Parcel constructor has set throws UninitializedPropertyAccessException.
 */
package soc.searchgif.data.model.tenor

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class MediaGIF() : Parcelable {
    @SerializedName("nanogif")
    lateinit var nanogif: NanoGIF
    @SerializedName("tinygif")
    lateinit var tinygif: TinyGIF
    @SerializedName("gif")
    lateinit var gif: NormalGIF
    @SerializedName("tinymp4")
    lateinit var tinymp4: TinyMP4
    @SerializedName("mp4")
    lateinit var mp4: MP4

    /**
     * Nested objects are read back with their own class loaders, in the order writeToParcel writes
     * them: nanogif, tinygif, gif, tinymp4, mp4.
     */
    constructor(parcel: Parcel) : this() {
        nanogif = parcel.readParcelable(NanoGIF::class.java.classLoader)
        tinygif = parcel.readParcelable(TinyGIF::class.java.classLoader)
        gif = parcel.readParcelable(NormalGIF::class.java.classLoader)
        tinymp4 = parcel.readParcelable(TinyMP4::class.java.classLoader)
        mp4 = parcel.readParcelable(MP4::class.java.classLoader)
    }

    /**
     * writeParcelable writes each object's class name ahead of its data, so the reader needs a
     * class loader to rebuild it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(nanogif, flags)
        dest.writeParcelable(tinygif, flags)
        dest.writeParcelable(gif, flags)
        dest.writeParcelable(tinymp4, flags)
        dest.writeParcelable(mp4, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaGIF> {
        override fun createFromParcel(parcel: Parcel): MediaGIF {
            return MediaGIF(parcel)
        }

        override fun newArray(size: Int): Array<MediaGIF?> {
            return arrayOfNulls(size)
        }
    }




}
