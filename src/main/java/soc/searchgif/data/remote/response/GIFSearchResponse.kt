/*
 * Gson target shared by the search, trending and gifs replies; results starts empty.
 */
package soc.searchgif.data.remote.response

import com.google.gson.annotations.SerializedName
import soc.searchgif.data.model.tenor.ImageItem

class GIFSearchResponse {
    @SerializedName("results") var results: List<ImageItem> = ArrayList()
}
