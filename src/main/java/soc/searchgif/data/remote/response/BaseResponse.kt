/*
 * Generic Gson envelope of message, code and an optional result payload.
 */
package soc.searchgif.data.remote.response

import com.google.gson.annotations.SerializedName

open class BaseResponse<T> {
    @SerializedName("message") var message: String = "message"
    @SerializedName("code") var code: Int = 0
    @SerializedName("result") var result: T? = null
}
