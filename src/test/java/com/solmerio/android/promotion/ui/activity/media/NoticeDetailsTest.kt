/*
 * Opens a notice from the notice centre and drives its details page through the page's script
 * bridge. A link tap must route to another screen and come back, a picture tap must open the image
 * viewer with that URL, and a touch in the viewer must close it. The details activity is kept, so
 * each return is checked by identity.
 */
package com.solmerio.android.promotion.ui.activity.media

import android.os.SystemClock
import android.view.MotionEvent
import com.belneno.baseui.activity.ImageViewerActivity
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.ShortVideoNewActivity
import com.solmerio.android.promotion.ui.activity.SystemNoticeDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** A notice's details: a link in its body goes through the router, a picture opens the image viewer, which a tap closes. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NoticeDetailsTest {

    @Test
    fun aNoticesLinkAndPictureOpenTheirScreens() {
        MediaUser.start("13800000001")
        Nav.open("zct://zct.app/notice")
        MediaUser.waitFor("the notice centre") { Screen.shows("推广平台新版本上线") }
        Screen.tap("推广平台新版本上线")
        MediaUser.waitFor("the details") { Nav.top() is SystemNoticeDetailsActivity && Screen.shows("新版本新增推短剧、推课堂功能") }
        val details = Nav.top()
        // the body's page: a tapped link, then a tapped picture
        Screen.js("host", "onTagClick", "zct://zct.app/project/video/lastNew")
        MediaUser.waitFor("the linked screen") { Nav.top() is ShortVideoNewActivity }
        Nav.back()
        MediaUser.waitFor("the details again") { Nav.top() === details }
        // The picture's address is built from the local server's base URL, and the viewer's intent
        // must carry it unchanged.
        val picture = AppHost.server.baseUrl() + "/client/images/poster2.jpg"
        Screen.js("host", "onImageClick", picture)
        MediaUser.waitFor("the viewer") { Nav.top() is ImageViewerActivity }
        assertEquals(picture, Nav.top()!!.intent.getStringExtra("url"))
        // Gives the viewer half a second to lay out, so the root view has a width and height for
        // the tap.
        Screen.idle(500)
        val root = Screen.roots().last()
        val t = SystemClock.uptimeMillis()
        // A down and an up 40 ms apart at the centre of the topmost window make a single tap.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, root.width / 2f, root.height / 2f, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, root.width / 2f, root.height / 2f, 0))
        MediaUser.waitFor("the viewer to close") { Nav.top() === details }
    }
}
