package com.belneno.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.belneno.common.Global

/**
 * The app's key-value store behind Global's cache, in one SharedPreferences file.
 */
object PreferenceUtils {
    const val NAME = "global_cache"

    private val sp: SharedPreferences
        get() = Global.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()
    fun putFloat(key: String, value: Float) = sp.edit().putFloat(key, value).apply()
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
    fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()
    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()
    fun remove(key: String) = sp.edit().remove(key).apply()
    fun clear() = sp.edit().clear().apply()

    fun getInt(key: String): Int = sp.getInt(key, 0)
    fun getFloat(key: String): Float = sp.getFloat(key, 0f)
    fun getBoolean(key: String): Boolean = sp.getBoolean(key, false)
    fun getLong(key: String): Long = sp.getLong(key, 0L)
    fun getString(key: String): String? = sp.getString(key, null)
}
