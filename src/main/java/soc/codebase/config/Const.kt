/*
 * Groups mutable app-wide settings: Tenor credentials and category names, a storage permission
 * request code, a folder name and two quality codes.
 */
package soc.codebase.config

class Const {

    companion object {
        var VERSION = 1

        var TENOR_KEY = "YOUR_TENOR_API_KEY"

        var TENOR_ANON_ID = "YOUR_TENOR_ANON_ID"

        var TENOR_CATEGORY_FEATURED = "featured"
        var TENOR_CATEGORY_TRENDING = "trending"
        var TENOR_CATEGORY_EMOJI = "emoji"


        var REQUEST_WRITE_STORAGE = 1
        var FOLDER_NAME = "Gifs"
        var LOW_QUALITY = 1
        var HIGH_QUALITY = 2

    }

}
