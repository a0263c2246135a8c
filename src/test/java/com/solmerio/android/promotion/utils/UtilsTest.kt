package com.solmerio.android.promotion.utils

import android.content.Intent
import com.belneno.baseui.activity.ImageViewerActivity
import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.MainActivity
import com.solmerio.android.promotion.ui.activity.SystemNoticeActivity
import com.solmerio.android.promotion.ui.activity.ThemeWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Utils.toActivity sends each kind of link to its place. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class UtilsTest {
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    /** The intent the app asks the host to start for [link]. */
    private fun route(link: String): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Empties the queue first, so the intent returned is the one this link started and not one
        // left over from launch or an earlier case.
        while (app.nextStartedActivity != null) Unit
        Utils.toActivity(link)
        Screen.idle()
        // If the link started nothing, error throws an IllegalStateException that names the link.
        return app.nextStartedActivity ?: error("nothing started for $link")
    }

    @Test
    fun eachKindOfLinkGoesToItsPlace() {
        val server = AppHost.server
        val token = server.store.newToken(server.store.userByPhone("13800000001"))
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to token))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        val base = server.baseUrl()

        // An image URL with an upper-case .PNG still opens ImageViewerActivity, with the URL
        // unchanged in the url extra.
        route("https://cdn.example.com/p/a.PNG").let {
            assertEquals(ImageViewerActivity::class.java.name, it.component?.className)
            assertEquals("https://cdn.example.com/p/a.PNG", it.getStringExtra("url"))
        }
        // the stand-in's own host is on the whitelist (system config): the in-app page
        route("$base/#/pages/help?x=1").let {
            assertEquals(ThemeWebViewActivity::class.java.name, it.component?.className)
            assertEquals("$base/#/pages/help?x=1", it.getStringExtra("url"))
            // The default given here is false, so only an extra actually set to true passes.
            assertTrue(it.getBooleanExtra("showTitle", false))
        }
        // An address off the base host gets a plain ACTION_VIEW intent with no component, leaving
        // the choice of app to the system.
        route("https://www.example.org/a").let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertNull(it.component)
            assertEquals("https://www.example.org/a", it.dataString)
        }
        // an H5 page of the app: its host, the user's token, the page's own parameters
        route("pages/teamInfo/teamInfo?tab=2").let {
            assertEquals(ThemeWebViewActivity::class.java.name, it.component?.className)
            val url = it.getStringExtra("url")!!
            assertTrue(url, url.startsWith("$base/#/pages/teamInfo/teamInfo?"))
            // Token and tab are checked by containment, so their order in the built query does not
            // matter.
            assertTrue(url, "token=$token" in url && "tab=2" in url)
        }
        assertEquals(SystemNoticeActivity::class.java.name, route("zct://zct.app/notice?index=1").component?.className)
        // a built link's value keeps its "&", "=" and "#"
        route(Zct.build(Zct.PAGE_PROJECT_RETURN_INFO, hashMapOf("backFillSignName" to "订单号&备注=1#2"))).let {
            // Uri.getQueryParameter decodes the value, so getting it back whole shows that none of
            // its special characters split the query or cut it off.
            assertEquals("订单号&备注=1#2", it.data!!.getQueryParameter("backFillSignName"))
        }
        route("weixin://dl/scan").let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("weixin://dl/scan", it.dataString) }
        // an intent:// link whose app is not installed: its fallback address, routed again
        route("intent://dl/#Intent;scheme=weixin;package=com.tencent.mm;S.browser_fallback_url=https%3A%2F%2Fweixin.qq.com%2F;end").let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            // The fallback address is percent-encoded inside the link, and the expected data
            // string is its decoded form.
            assertEquals("https://weixin.qq.com/", it.dataString)
        }
    }
}
