package unnamed

import android.content.Intent
import android.content.pm.PackageInfo
import com.solmerio.android.promotion.host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** intent:// links as a web page hands them over: the app's intent when its app is there, else the fallback address. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class IntentUriParserTest {
    /**
     * parseIntent answers through a callback, so out!! assumes the callback ran before parseIntent
     * returned; a parser that never calls back fails with a NullPointerException rather than an
     * assertion error.
     */
    private fun parse(link: String): Pair<Intent?, String?> {
        var out: Pair<Intent?, String?>? = null
        IntentUriParser.parseIntent(link) { intent, url -> out = intent to url }
        return out!!
    }

    @Test
    fun aLinkWithAFallbackUrlGivesTheIntentOnlyWhenItsAppIsInstalled() {
        AppHost.seed()
        val app = RuntimeEnvironment.getApplication()
        val link = "intent://dl/business/?t=abc#Intent;scheme=weixin;package=com.tencent.mm;" +
            "S.browser_fallback_url=https%3A%2F%2Fweixin.qq.com%2Fd%3Ft%3Dabc;end"

        // No package is installed yet, so the intent is null and browser_fallback_url comes back
        // percent-decoded: %3A%2F%2F becomes :// and %3F, %3D become ? and =.
        val (none, fallback) = parse(link)
        assertNull(none)
        assertEquals("https://weixin.qq.com/d?t=abc", fallback)

        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val (intent, url) = parse(link)
        assertEquals("com.tencent.mm", intent!!.`package`)
        assertEquals("weixin://dl/business/?t=abc", intent.dataString)
        assertEquals("https://weixin.qq.com/d?t=abc", url)
    }

    @Test
    fun aLinkWithoutAFallbackFallsBackToItsOwnSchemeAndPath() {
        AppHost.seed()
        RuntimeEnvironment.getApplication()
        val (intent, url) = parse("intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end")
        assertNull(intent)
        assertEquals("zxing://scan/", url)
    }

    @Test
    fun aLinkWithNoDataPartOrAnExtraThePlatformRefusesStillGivesItsFallback() {
        AppHost.seed()
        RuntimeEnvironment.getApplication()
        val (intent, url) = parse("intent://dl/#Intent;scheme=weixin;X.v=1;S.browser_fallback_url=https%3A%2F%2Fweixin.qq.com%2F;end")
        assertNull(intent)
        assertEquals("https://weixin.qq.com/", url)
        // the scheme followed at once by the fragment: an opaque URI
        assertEquals("https://weixin.qq.com/", parse("intent:#Intent;package=com.tencent.mm;S.browser_fallback_url=https%3A%2F%2Fweixin.qq.com%2F;end").second)
    }
}
