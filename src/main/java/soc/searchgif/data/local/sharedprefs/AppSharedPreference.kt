/*
 * Typed wrapper over one private preferences file named shared_preference. Each setter writes one
 * key with apply(), which updates memory at once and writes to disk in the background. Each getter
 * returns the stored value, or the caller's default when the key is absent.
 */
package soc.searchgif.data.local.sharedprefs

import android.content.Context
import android.content.SharedPreferences

class AppSharedPreference(context: Context) {
    /**
     * Every instance opens the same file, so keys are shared across all callers.
     */
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE)
    //setting string data
    fun setString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    //getting string data
    fun getString(key: String, default: String): String {
        return sharedPreferences.getString(key, default)
    }

    //setting int data
    fun setInt(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    //getting int data
    fun getInt(key: String, defaultValue: Int): Int {
        // Reading a key that was stored as another type throws ClassCastException, so a key must
        // keep one type.
        return sharedPreferences.getInt(key, defaultValue)
    }

    //setting bool data
    fun setBool(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    //getting bool data
    fun getBool(key: String, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }
}
