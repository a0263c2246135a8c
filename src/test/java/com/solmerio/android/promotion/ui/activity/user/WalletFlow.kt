package com.solmerio.android.promotion.ui.activity.user

import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONObject
import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.MainActivity
import stubserver.Store
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URI

/** Steps of the wallet area's tests: start logged in, open the wallet, act as the system or an H5 page, call the stand-in as another device would. */
object WalletFlow {
    val server get() = AppHost.server

    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; last toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    val realName = arrayOf("realName" to "周明", "identityNum" to "110101199003071234", "isReaName" to true)

    /** Starts logged in as [phone] with [info] set on the stand-in (tax notice already accepted), on 我的. */
    fun start(phone: String, vararg info: Pair<String, Any?>): Store.User {
        val user = server.store.userByPhone(phone) ?: server.store.addUser(phone, Store.md5("123456"), null, null)
        info.forEach { (k, v) -> user.info[k] = v }
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to server.store.newToken(user),
            "KEY_TAX_DIALOG_${user.id}" to true))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Screen.tap("我的")
        waitFor("the user info") { Core.userInfo.value?.id == user.id }
        return user
    }

    /** The wallet, by its link (the home tool 我的钱包), with the given balances. */
    fun openWallet(user: Store.User, project: String = "326.80", activity: String = "80.00") {
        server.store.wallet(user).fluentPut("projectBalance", BigDecimal(project)).fluentPut("activityBalance", BigDecimal(activity))
        Nav.open("zct://zct.app/user/wallet")
        waitFor("the wallet") { Nav.top() is WalletActivity && Screen.shows("当前余额：${BigDecimal(activity).setScale(2)}元") }
    }

    /** A company (authType 2) whose authentication and face check are done and whose account agreement is approved. */
    fun company(phone: String): Store.User {
        val user = server.store.userByPhone(phone) ?: server.store.addUser(phone, Store.md5("123456"), null, null)
        user.info.fluentPut("realName", "王建国").fluentPut("identityNum", "110101198001011234").fluentPut("isReaName", true).fluentPut("authType", 2)
        @Suppress("UNCHECKED_CAST")
        val records = server.store.extra.getOrPut("auth.records") { java.util.concurrent.ConcurrentHashMap<String, JSONObject>() } as MutableMap<String, JSONObject>
        records[user.id] = Store.o("id", "5${user.id}", "userId", user.id, "realName", "王建国", "identityNum", "110101198001011234",
            "authType", 2, "companyName", "示例商贸有限公司", "businessLicenseNumber", "91110000000000000X", "companyFaceVerified", 2)
        server.store.extra["wal.agreement.${user.id}"] = Store.o("id", "8${user.id}", "agreementUrl", "/files/agreement.pdf", "auditStatus", 2, "authType", 2)
        return user
    }

    /** Calls the stand-in as the user's other session would (e.g. a card added on another phone); returns `data`. */
    fun call(user: Store.User, method: String, path: String, body: Map<String, Any?> = emptyMap()): Any? {
        val c = URI("${server.baseUrl()}/$path").toURL().openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("token", server.store.newToken(user))
        c.setRequestProperty("Content-Type", "application/json")
        if (method != "GET" && method != "DELETE") {
            c.doOutput = true
            c.outputStream.use { it.write(JSON.toJSONString(body).toByteArray()) }
        }
        val res = JSON.parseObject(c.inputStream.use { it.readBytes().decodeToString() })
        check(res.getIntValue("code") == 200) { "$method $path: ${res.getString("message")}" }
        return res["data"]
    }

    fun addCard(user: Store.User, name: String, number: String, bank: String) =
        call(user, "POST", "user/bankcard/addBankcard", mapOf("accountName" to name, "bankCardNumber" to number, "bankName" to bank,
            "reservedMobile" to "13900001111", "branchName" to "$bank 北京分行营业部")) as String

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
}
