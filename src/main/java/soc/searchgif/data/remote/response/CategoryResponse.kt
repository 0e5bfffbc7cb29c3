/*
 * Gson target for the categories reply; the tags key fills list, and locale defaults to "en".
 */
package soc.searchgif.data.remote.response

import com.google.gson.annotations.SerializedName
import soc.searchgif.data.model.tenor.Category

class CategoryResponse {
    @SerializedName("locale") var locale: String = "en"
    @SerializedName("tags") var list: List<Category> = listOf()
}
