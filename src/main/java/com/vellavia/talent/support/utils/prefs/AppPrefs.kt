/*
 * Keeps one private SharedPreferences file, named from the app_name string resource, behind a
 * singleton that is created on first use. Writes go through put, which picks the typed editor call
 * from the value's runtime type and applies it in the background. Reads take a snapshot of the
 * whole preferences map and cast the value to whatever type the caller expects.
 */
package com.vellavia.talent.support.utils.prefs

import android.content.Context
import android.content.SharedPreferences
import com.vellavia.talent.R
import com.vellavia.talent.support.base.CoreApp
import com.vellavia.talent.support.utils.ResourceUtils

class AppPrefs private constructor() {

    private val sharedPreferences: SharedPreferences
    /**
     * Each read of this property starts a new Editor, so changes made through separate reads are
     * not batched together.
     */
    private val editor: SharedPreferences.Editor
        get() = sharedPreferences.edit()

    init {
        sInstance = this
        sharedPreferences = CoreApp.getInstance()?.getSharedPreferences(prefsName, Context.MODE_PRIVATE)!!
    }

    fun clear() {
        editor.clear().apply()
    }

    fun put(key: String, data: Any?) {
        // Read once so that whichever branch runs writes to the same Editor that apply commits
        // below.
        val editor = editor
        if (data is Boolean) {
            editor.putBoolean(key, data)
        } else if (data is Int) {
            editor.putInt(key, data)
        } else if (data is Float) {
            editor.putFloat(key, data)
        } else if (data is Long) {
            editor.putLong(key, data)
        } else if (data is String) {
            editor.putString(key, data)
        } else if (data is Enum<*>) {
            editor.putString(key, data.toString());
        } else if (data != null) {
            throw RuntimeException("Attempting to save non-supported preference")
        }

        editor.apply()
    }

    operator fun <T> get(key: String): T {
        return sharedPreferences.all[key] as T
    }

    fun <T> getOrDefault(key: String, defValue: T): T {
        // An absent key gives null and falls back to defValue. For example, getOrDefault("x",
        // false) returns false when "x" was never saved.
        val v = sharedPreferences.all[key] as T
        return v ?: defValue
    }


    companion object {

        private val prefsName = ResourceUtils.getStringResource(R.string.app_name)
        // Instance
        private var sInstance: AppPrefs? = null


        fun setInstance(appPrefs: AppPrefs?) {
            sInstance = appPrefs
        }

        fun getInstance(): AppPrefs {
            if (sInstance == null) setInstance(AppPrefs())
            return sInstance!!
        }
    }


}
