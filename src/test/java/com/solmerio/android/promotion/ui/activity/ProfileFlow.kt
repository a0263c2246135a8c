package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.user.UserinfoActivity
import java.io.File
import android.graphics.Bitmap
import org.robolectric.RuntimeEnvironment

/**
 * Steps of the profile and settings tests. 周明 (13800000001) is the stand-in's sample user with a
 * media account. Dialogs and sheets stop recomposing after a JVM's first app start, so each test
 * that needs them is a class of its own.
 */
object ProfileFlow {
    val server get() = AppHost.server

    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    /** Logged in as [phone] (or a guest), the app started from its launcher (the agreement accepted before). */
    fun launch(phone: String? = "13800000001") {
        val token = phone?.let { server.store.newToken(server.store.userByPhone(it)) }
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true) + (token?.let { mapOf(Core.KEY_CORE_TOKEN to it) } ?: emptyMap()))
        Nav.launch()
    }

    /** [launch], then on to the main screen. */
    fun start(phone: String? = "13800000001") {
        launch(phone)
        waitFor("the main screen") { Nav.top() is MainActivity }
    }

    /** 我的 → 设置中心, then [entry] of the settings. */
    fun openSettings(entry: String, phone: String = "13800000001") {
        start(phone)
        Screen.tap("我的")
        waitFor("the user's info") { Core.userInfo.value?.phone == phone }
        Screen.tap("设置中心")
        waitFor("the settings") { Nav.top() is SettingCenterActivity }
        Screen.tap(entry)
    }

    /** 我的 → 设置中心 → 个人信息 → 完善信息: the improve-info sheet. */
    fun openImproveInfo() {
        openSettings("个人信息")
        waitFor("the profile") { Nav.top() is UserinfoActivity && Screen.shows("完善信息") }
        Screen.tap("完善信息")
        waitFor("the improve-info sheet") { Screen.shows("填信息 接精单 赚得更轻松") }
    }

    /** The stand-in's media accounts of [phone]. */
    fun media(phone: String = "13800000001"): List<com.alibaba.fastjson2.JSONObject> {
        @Suppress("UNCHECKED_CAST")
        val all = server.store.extra["profile.media"] as Map<String, List<com.alibaba.fastjson2.JSONObject>>?
        return all?.get(server.store.userByPhone(phone).id).orEmpty()
    }

    /** A plain image file, as a user's photo. */
    fun photo(name: String = "photo.png"): File =
        File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
            outputStream().use {
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF2E7D32.toInt()) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
}
