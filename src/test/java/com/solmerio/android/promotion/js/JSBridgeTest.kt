package com.solmerio.android.promotion.js

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import com.king.zxing.util.CodeUtils
import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.ConsoleActivity
import com.solmerio.android.promotion.ui.activity.MainActivity
import com.solmerio.android.promotion.ui.activity.SystemNoticeActivity
import com.solmerio.android.promotion.ui.activity.ThemeWebViewActivity
import com.solmerio.android.promotion.utils.H5Pages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.ByteArrayOutputStream

/** An H5 page in the in-app web page, calling the `android` bridge as the page would. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JSBridgeTest {
    private val server get() = AppHost.server

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    private fun openTeamPage(): ThemeWebViewActivity {
        val token = server.store.newToken(server.store.userByPhone("13800000001"))
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to token))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Nav.open(H5Pages.teamInfo)
        waitFor("the web page") { Nav.top() is ThemeWebViewActivity }
        val page = Nav.top() as ThemeWebViewActivity
        assertTrue("token=$token" in page.intent.getStringExtra("url")!!)
        return page
    }

    private fun qr(path: String, content: String) {
        val out = ByteArrayOutputStream()
        CodeUtils.createQRCode(content, 400)!!.compress(Bitmap.CompressFormat.PNG, 100, out)
        server.putFile(path, out.toByteArray())
    }

    @Test
    fun thePageOpensAppScreensAndClosesItself() {
        val page = openTeamPage()
        Screen.js("android", "toPage", "zct://zct.app/notice")
        waitFor("the notice centre") { Nav.top() is SystemNoticeActivity }
        Nav.back()
        waitFor("the web page again") { Nav.top() === page }
        // by class name, only a screen that the app's links reach
        Screen.js("android", "openActivity", ConsoleActivity::class.java.name, "{}")
        Nav.pump()
        assertTrue(Nav.top() === page)
        Screen.js("android", "openActivity", SystemNoticeActivity::class.java.name, "{}")
        waitFor("the notice centre by name") { Nav.top() is SystemNoticeActivity }
        Nav.back()
        waitFor("the web page once more") { Nav.top() === page }
        Screen.js("android", "closePage")
        waitFor("the page to close") { Nav.top() is MainActivity }
    }

    @Test
    fun scanQrFollowsALinkAndCopiesPlainText() {
        openTeamPage()
        qr("/files/qr-link.png", "zct://zct.app/notice")
        qr("/files/qr-text.png", "邀请码 860001")
        Screen.js("android", "scanQR", "/files/qr-link.png")
        waitFor("the linked screen") { Nav.top() is SystemNoticeActivity }
        Nav.back()
        waitFor("the web page again") { Nav.top() is ThemeWebViewActivity }
        Screen.js("android", "scanQR", "/files/qr-text.png")
        val clip = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        waitFor("the copied text") { clip.primaryClip?.getItemAt(0)?.text?.toString() == "邀请码 860001" }
        assertEquals(ThemeWebViewActivity::class.java, Nav.top()!!.javaClass)
    }
}
