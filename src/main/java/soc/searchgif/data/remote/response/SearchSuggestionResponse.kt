/*
 * Gson target for suggestions; reading suggestions throws if the reply lacked results.
 */
package soc.searchgif.data.remote.response

import com.google.gson.annotations.SerializedName

class SearchSuggestionResponse {
    @SerializedName("results") lateinit var suggestions: List<String>
}
