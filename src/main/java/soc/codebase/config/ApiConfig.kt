/*
 * Holds the mutable base URL that App's Retrofit builder resolves every ApiService path against.
 */
package soc.codebase.config

class ApiConfig {

    companion object {
        var BASE_URL = "https://api.tenor.com/v1/"
    }

}
