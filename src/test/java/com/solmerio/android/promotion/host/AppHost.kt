package com.solmerio.android.promotion.host

import com.alibaba.fastjson2.JSON
import com.belneno.common.Global
import com.obvavo.sdk.android.alive.constants.RequestUrls
import com.solmerio.android.promotion.data.Env
import com.solmerio.android.promotion.manager.EnvManager
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import java.io.File

/**
 * The app's host here: the stand-in backend on 127.0.0.1, and the app's own environment setting
 * (Global cache key KEY_ENV_MANAGER, file `global_cache`) pointing at it, written before the app
 * starts. Use with @LazyApplication(ON), so that the app is created after [seed].
 */
object AppHost {
    val server: StubServer by lazy { StubServer.start(0) }

    val env: Env by lazy {
        val base = server.baseUrl()
        Env("LOCAL", base, "$base/", "$base/#/")
    }

    /**
     * Writes the setting (and [extra] keys) into the app's data folder before the application is
     * created; the memory side of Global's cache, which outlives a test, starts empty too.
     */
    fun seed(extra: Map<String, Any> = emptyMap()) {
        // the face SDK's own setting (RequestUrls.setNetConfig): its service is the stand-in too
        val host = server.baseUrl().removePrefix("http://")
        RequestUrls.setNetConfig("http://", "$host/", "http://$host/plat_app/")
        (Global::class.java.getDeclaredField("cache").apply { isAccessible = true }.get(Global) as MutableMap<*, *>).clear()
        val root = RuntimeEnvironment.getTempDirectory().create("host").parent.toFile()
        val prefs = File(root, "com.solmerio.android.promotion-dataDir/shared_prefs/global_cache.xml")
        prefs.parentFile.mkdirs()
        val entries = (mapOf(EnvManager.CACHE_KEY to JSON.toJSONString(env)) + extra).entries.joinToString("") { (k, v) ->
            when (v) {
                is Boolean -> "<boolean name=\"$k\" value=\"$v\" />"
                is Int -> "<int name=\"$k\" value=\"$v\" />"
                else -> "<string name=\"$k\">${v.toString().replace("&", "&amp;").replace("<", "&lt;")}</string>"
            }
        }
        prefs.writeText("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>$entries</map>\n")
    }
}
