/*
 * Logs in a user whose team id goes into the share link and opens one drama's detail page by its
 * id, then checks its texts. It copies the share link from the share sheet and saves the promotion
 * QR to the gallery. The saved picture is read back through Gallery and decoded, so the test
 * checks the drawn code and not just the toast.
 */
package com.solmerio.android.promotion.ui.activity.media

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import com.king.zxing.util.CodeUtils
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.VideoDetailsActivity
import com.solmerio.android.promotion.utils.Zct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.experimental.LazyApplication

/** A drama's detail page: its blurb, platforms and commission, the share sheet's link, the promotion QR saved to the gallery. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoDetailsTest {

    @Test
    fun theDetailSharesItsLinkAndSavesAPromotionQrThatScansToTheDouyinLink() {
        MediaUser.start("13800000001")
        // The share link's code parameter comes from this team id, so the test waits for it before
        // going on.
        MediaUser.waitFor("the user") { Core.userInfo.value?.teamId == "860001" }
        val app = RuntimeEnvironment.getApplication()
        // Media permissions are granted up front, so saving to the gallery is not stopped by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        Screen.tap("推短剧")
        Nav.open(Zct.build("/project/video/details", hashMapOf("id" to "203")))
        MediaUser.waitFor("the detail") { Nav.top() is VideoDetailsActivity && Screen.shows("首充佣金") }
        for (t in listOf("红果短剧", "活动开始时间：2024-04-13 09:00:00", "分成方式：CPS按单结算", "山中少年学成医术，下山行医济世。",
                "抖音", "快手", "推广素材下载", "60%", "开始推广", "推广到抖音")) {
            assertTrue("shows $t", Screen.shows(t))
        }
        // share → the sheet → copy this drama's link
        Screen.tap("分享")
        MediaUser.waitFor("the share sheet") { Screen.shows("微信好友") && Screen.shows("朋友圈") }
        Screen.tap("复制链接")
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val link = clip.primaryClip?.getItemAt(0)?.text?.toString() ?: ""
        // The link must end with the share type, then the team code, then drama id 203, in that
        // order.
        assertTrue(link, link.contains("/s/video/") && link.endsWith("?shareType=VIDEO&code=860001&id=203"))
        Nav.back()
        // the Douyin QR, saved to the gallery, scans back to the promotion link (retried until the QR is drawn)
        var polls = 0
        MediaUser.waitFor("the saved QR") {
            // While the success toast is missing, this taps save on the first poll and on every
            // 40th poll after it, since a tap before the QR is drawn saves nothing; 40 polls of
            // about 50 ms each is roughly two seconds between taps.
            if (ShadowToast.getTextOfLatestToast() != "已保存到相册" && polls++ % 40 == 0) Screen.tap("保存图片")
            ShadowToast.getTextOfLatestToast() == "已保存到相册"
        }
        // The file name is matched exactly, and the last matching gallery row is taken.
        val saved = Gallery.find("示例应用_短剧推广_神医下山.png")!!
        assertEquals("https://www.douyin.com/playlet/203", CodeUtils.parseQRCode(Gallery.bitmap(saved)))
    }
}
