/*
 * Gson model for one category entry, read from the JSON keys searchterm, path, image and name;
 * each field starts with a non-empty default string.
 */
package soc.searchgif.data.model.tenor

import com.google.gson.annotations.SerializedName

class Category {
    @SerializedName("searchterm")
    var searchTerm= "wow"
    @SerializedName("path")
    var path = "https://api.tenor.com/v1/search?tag=wow&anon_id=YOUR_TENOR_ANON_ID&key=YOUR_TENOR_API_KEY"
    @SerializedName("image")
    var image = "https://media.tenor.com/images/a597d0df1d50d0922cffde500d5b9d65/tenor.gif"
    @SerializedName("name")
    var name = "#wow"
}
