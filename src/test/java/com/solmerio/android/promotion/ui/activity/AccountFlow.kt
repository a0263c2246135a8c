package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import stubserver.Store

/**
 * Steps of the account tests (login, register, settings, security). Compose content stops
 * recomposing after the first app start of a JVM, so each of those tests is a class of its own.
 */
object AccountFlow {
    val server get() = AppHost.server

    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    /** A guest opens 我的 and taps 立即登录; the agreement box is ticked. */
    fun openLogin() {
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Screen.tap("我的")
        Screen.tap("立即登录")
        waitFor("the login screen") { Nav.top() is LoginActivity }
        Screen.tap("我已详细阅读并同意")
    }

    /** The captcha page in its web view hands its ticket to the app's JS bridge. */
    fun passCaptcha() {
        waitFor("the captcha page") { runCatching { Screen.webView() }.isSuccess }
        Screen.js("android", "verifyCode", "captcha-ticket")
    }

    /** Taps 获取验证码, passes the captcha and reads the code the phone received. */
    fun sendCode(phone: String): String {
        val before = server.lastSmsCode(phone)
        Screen.tap("获取验证码")
        passCaptcha()
        waitFor("the SMS to $phone") { server.lastSmsCode(phone).let { it != null && it != before } }
        return server.lastSmsCode(phone)
    }

    fun loggedInAs(phone: String) = waitFor("the main screen as $phone") {
        Nav.top() is MainActivity && server.store.userByToken(Core.token())?.phone == phone &&
            Core.userInfo.value?.phone == phone
    }

    /** A fresh account logged in, on 我的 → 设置中心 (→ 账户安全 → [entry]). */
    fun openSettings(phone: String, entry: String? = null): Store.User {
        val user = server.store.addUser(phone, Store.md5("123456"), null, null)
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to server.store.newToken(user)))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Screen.tap("我的")
        Screen.tap("设置中心")
        waitFor("the settings") { Nav.top() is SettingCenterActivity }
        if (entry != null) {
            Screen.tap("账户安全")
            waitFor("the security screen") { Screen.shows("更换手机号") }
            Screen.tap(entry)
        }
        return user
    }
}
