/*
 * Holds process-wide state: the application context, a main-thread handler, a debug flag, and a
 * key-value cache backed by PreferenceUtils. init must run before exeMain or any read of
 * applicationContext, since both are lateinit. Writes update an in-memory JSONObject and
 * preferences together, while reads try memory first and fill it from preferences on a miss.
 */
package com.belneno.common

import android.content.Context
import android.os.Handler

import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONObject
import com.belneno.common.utils.PreferenceUtils

object Global {
    lateinit var applicationContext: Context
    private lateinit var handler: Handler
    var debug = true
    fun exeMain(delay: Long = 0, exe: () -> Unit) {
        // Throws UninitializedPropertyAccessException if init has not set handler; delay is in
        // milliseconds.
        handler.postDelayed({ exe() }, delay)
    }

    private fun saveLocalData(key: String, value: Any?) {
        // Only these exact types get typed storage; a Double such as 1.5, or a list, falls to else
        // and is stored as its JSON text.
        when (value) {
            is Int -> {
                PreferenceUtils.putInt(key, value)
            }
            is Float -> {
                PreferenceUtils.putFloat(key, value)
            }
            is Boolean -> {
                PreferenceUtils.putBoolean(key, value)
            }
            is Long -> {
                PreferenceUtils.putLong(key, value)
            }
            is String -> {
                PreferenceUtils.putString(key, value)
            }
            null -> {
                PreferenceUtils.remove(key)
            }
            else -> {
                PreferenceUtils.putString(key, JSON.toJSONString(value))
            }
        }
    }


    fun init(applicationContext: Context, debug: Boolean = true) {
        this.applicationContext = applicationContext
        this.debug = debug
        // Built on the main looper, so every exeMain block runs on the UI thread regardless of the
        // calling thread.
        handler = Handler(this.applicationContext.mainLooper)
    }


    private val cache = JSONObject()
    fun clearCache() {
        cache.clear()
        // Wipes the whole PreferenceUtils store, not only keys written through putCache.
        PreferenceUtils.clear()
    }

    fun deleteCache(key: String) {
        cache.remove(key)
        saveLocalData(key, null)
    }

    fun putCache(key: String, obj: Any?) {
        cache[key] = obj
        saveLocalData(key = key, value = obj)
    }

    fun <T : Any> getCache(key: String, clazz: Class<T>): T? {
        val booleanClass = Boolean::class.java
        val floatClass = Float::class.java
        val longClass = Long::class.java
        val intClass = Int::class.java
        // getString converts a cached non-string, so an Int 5 stored earlier reads back as "5" and
        // then parses to 5.
        val cacheStr = cache.getString(key)
        cacheStr?.apply {
            // Class names are compared, so Int::class.java matches only primitive int; the boxed
            // java.lang.Integer class takes the JSON path at the end.
            if (clazz.name == intClass.name) {
                // Because apply is inline, this return leaves getCache; a cached "abc" for Int
                // yields null without checking preferences.
                return toIntOrNull() as T?
            }
            if (clazz.name == longClass.name) {
                return toLongOrNull() as T?
            }
            if (clazz.name == floatClass.name) {
                return toFloatOrNull() as T?
            }
            if (clazz.name == booleanClass.name) {
                return toBooleanStrictOrNull() as T?
            }
            if (clazz.name == String::class.java.name) {
                return this as T?
            }
            // other types are parsed but then re-read from preferences below
            JSON.parseObject(this, clazz)
        }
        if (clazz.name == intClass.name) {
            val value = PreferenceUtils.getInt(key)
            cache[key] = value
            return value as T?
        }
        if (clazz.name == longClass.name) {
            val value = PreferenceUtils.getLong(key)
            cache[key] = value
            return value as T?
        }
        if (clazz.name == floatClass.name) {
            val value = PreferenceUtils.getFloat(key)
            cache[key] = value
            return value as T?
        }

        if (clazz.name == booleanClass.name) {
            val value = PreferenceUtils.getBoolean(key)
            cache[key] = value
            return value as T?
        }
        if (clazz.name == String::class.java.name) {
            val value = PreferenceUtils.getString(key)
            cache[key] = value
            return value as T?
        }
        // A missing preference string returns null; otherwise the parsed object replaces the cache
        // entry.
        val value = PreferenceUtils.getString(key) ?: return null
        val obj = JSON.parseObject(value, clazz)
        cache[key] = obj
        return obj
    }
}
