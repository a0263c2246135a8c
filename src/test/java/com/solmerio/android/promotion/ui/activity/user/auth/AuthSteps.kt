package com.solmerio.android.promotion.ui.activity.user.auth

import android.graphics.Bitmap
import com.alibaba.fastjson2.JSONObject
import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.MainActivity
import org.robolectric.RuntimeEnvironment
import stubserver.RoutesAuth
import stubserver.Store
import java.io.File
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL

/** Shared steps of the real-name authentication tests: a new account started from the launcher, files a user picks, a company's record. */
internal object AuthSteps {
    val server get() = AppHost.server
    val store: Store get() = server.store

    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    /** Starts the app logged in as a new account (with [info] set, and [prefs] in the app's cache), on the 我的 tab. */
    fun start(phone: String, name: String, vararg info: Pair<String, Any?>, prefs: (Store.User) -> Map<String, Any> = { emptyMap() }): Store.User {
        val u = store.userByPhone(phone) ?: store.addUser(phone, Store.md5("123456"), name, null)
        info.forEach { (k, v) -> u.info[k] = v }
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to store.newToken(u)) + prefs(u))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Screen.tap("我的")
        waitFor("the user's info") { Core.userInfo.value?.id == u.id }
        return u
    }

    /** A picture in the phone's storage, as a camera or the album holds it. */
    fun png(name: String, color: Int): File = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** A PDF of [size] bytes. */
    fun pdf(name: String, size: Long): File = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        writeBytes("%PDF-1.4\n% signed agreement\n".toByteArray())
        RandomAccessFile(this, "rw").use { it.setLength(size) }
    }

    /** The enterprise step's record as the stand-in keeps it (images on its resource host); [faceVerified] as after the face check. */
    fun company(u: Store.User, company: String, legal: String, id: String, faceVerified: Boolean) {
        val files = listOf("license", "front", "back").map { "/files/upload/USER_BUSINESS/${u.id}-$it.png" }
        files.forEach { server.putFile(it, png("$it".substringAfterLast('/'), 0xFF8899AA.toInt()).readBytes()) }
        RoutesAuth.records(store)[u.id] = JSONObject.of("id", "6${u.id}", "userId", u.id, "realName", legal, "identityNum", id, "idCardType", 1)
            .fluentPut("idCardFrontUrl", files[1]).fluentPut("idCardBackUrl", files[2]).fluentPut("authType", 3).fluentPut("companyName", company)
            .fluentPut("businessLicenseNumber", "91310000MA1FL1234X").fluentPut("businessLicenseUrl", files[0])
            .fluentPut("companyFaceVerified", if (faceVerified) 2 else 0).fluentPut("createdTime", Store.now())
        u.info["authType"] = 3
        if (faceVerified) u.info.fluentPut("realName", legal).fluentPut("identityNum", id)
    }

    /** A request to the stand-in as the app sends it (its token), for state the test takes as given. */
    fun call(u: Store.User, method: String, path: String, body: JSONObject? = null): JSONObject {
        val c = URL(server.baseUrl() + "/user/" + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("token", store.newToken(u))
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toJSONString().toByteArray()) }
        }
        return JSONObject.parseObject(c.inputStream.use { it.readBytes().decodeToString() }).also {
            check(it.getIntValue("code") == 200) { "$path: $it" }
        }
    }
}
