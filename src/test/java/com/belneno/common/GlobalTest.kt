/*
 * Checks Global's key-value cache. Values of several types round-trip, and they survive a cleared
 * memory cache because they are also kept in preferences, where a null put removes them. setUp
 * creates the application so its init sets Global up, then clears the cache so each test starts
 * empty.
 */
package com.belneno.common

import com.solmerio.android.promotion.data.Env
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import com.solmerio.android.promotion.host.AppHost

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class GlobalTest {
    @Before
    fun setUp() {
        // the app itself (APP.onInit) initialises Global
        AppHost.seed()
        // With lazy loading on, asking for the application here is what creates it and runs its
        // init before Global is used.
        RuntimeEnvironment.getApplication()
        // Clearing after init keeps values from one test out of the next.
        Global.clearCache()
    }

    @Test
    fun valuesAreStoredAndReadBack() {
        Global.putCache("count", 5)
        Global.putCache("agreed", true)
        Global.putCache("token", "abc")
        // A whole Env object is stored and read back, so non-primitive values round-trip too.
        Global.putCache("env", Env("LOCAL", "http://host", "http://host/", "http://host/#/"))
        assertEquals(5, Global.getCache("count", Int::class.java))
        assertEquals(true, Global.getCache("agreed", Boolean::class.java))
        assertEquals("abc", Global.getCache("token", String::class.java))
        assertEquals("http://host", Global.getCache("env", Env::class.java)?.host)
    }

    @Test
    fun valuesOutliveTheMemoryCacheAndNullRemovesTheKey() {
        Global.putCache("token", "abc")
        Global.putCache("env", Env("LOCAL", "http://host", "http://host/", "http://host/#/"))
        Global.putCache("count", 7)
        // a new process starts with an empty memory cache and reads the preferences
        val cache = Global::class.java.getDeclaredField("cache").apply { isAccessible = true }.get(Global) as MutableMap<*, *>
        cache.clear()
        assertEquals("abc", Global.getCache("token", String::class.java))
        assertEquals("http://host/#/", Global.getCache("env", Env::class.java)?.h5Host)
        assertEquals(7, Global.getCache("count", Int::class.java))
        // A null put removes the key, so after another clear the read finds nothing and returns
        // null.
        Global.putCache("token", null)
        cache.clear()
        assertNull(Global.getCache("token", String::class.java))
    }
}
