package com.solmerio.android.promotion.share

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import com.king.zxing.util.CodeUtils
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.ThemeWebViewActivity
import com.solmerio.android.promotion.ui.activity.media.Gallery
import com.solmerio.android.promotion.ui.activity.media.MediaUser
import com.solmerio.android.promotion.utils.H5Pages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The team page's `shareTeamPoster`: the poster, drawn with the user's team link as a QR code, saved and handed to WeChat. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareTeamPosterTest {

    @Test
    fun theTeamPosterCarriesTheTeamLinkAndGoesToAWeChatChat() {
        MediaUser.start("13800000001")
        MediaUser.waitFor("the user") { Core.userInfo.value?.teamId == "860001" }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        Nav.open(H5Pages.teamInfo)
        MediaUser.waitFor("the team page") { Nav.top() is ThemeWebViewActivity }
        Screen.js("android", "shareTeamPoster")
        MediaUser.waitFor("the poster sheet") { Screen.shows("通过您的链接注册") && Screen.shows("生成海报") }
        Screen.tap("微信好友")
        MediaUser.waitFor("WeChat") { Nav.outside.any { it.component?.packageName == "com.tencent.mm" } }
        val send = Nav.outside.last { it.component?.packageName == "com.tencent.mm" }
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.component!!.className)
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        val poster = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        assertEquals(Gallery.find("ExampleApp_poster.png"), poster)
        val link = CodeUtils.parseQRCode(Gallery.bitmap(poster!!)) ?: ""
        assertTrue(link, link.startsWith(AppHost.server.baseUrl() + "/s/team/") && link.endsWith("?code=860001"))
    }
}
