/*
 * Name and password pair that Gson maps to JSON keys of the same names.
 */
package soc.searchgif.data.model

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("name")
    var  name:String,
    @SerializedName("password")
    var  password:String
)
