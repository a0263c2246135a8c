/*
 * Adds a media account from the improve-info sheet's media library. The add form gets a platform,
 * a fans range, a name, a link and a screenshot picked from a generated photo. A save without an
 * account id must show a refusal and leave the server's extra keys and the user's media count
 * unchanged. After the id is typed, saving returns to the library, and the new account is found in
 * the server's media with its platform and an uploaded screenshot path.
 */
package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.host.SystemUi
import com.solmerio.android.promotion.ui.activity.ProfileFlow.server
import com.solmerio.android.promotion.ui.activity.ProfileFlow.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** A media account is added with its screenshot; with an empty account id it is refused before any call. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class EditMediumTest {
    @Test
    fun anEmptyAccountIdIsRefusedThenTheAccountIsAddedWithItsScreenshot() {
        ProfileFlow.openImproveInfo()
        Screen.tap("媒体信息")
        waitFor("the media library") { Nav.top() is MediumLibsActivity && Screen.shows("周明说推广") }
        Screen.tap("+添加媒体")
        waitFor("the new account form") { Nav.top() is EditMediumActivity && Screen.shows("保存媒体") }
        Screen.tap("媒体平台:")
        waitFor("the platforms") { Screen.shows("小红书") }
        Screen.tap("确定")
        Screen.tap("平台粉丝数:")
        waitFor("the fans ranges") { Screen.shows("1千-1万") }
        Screen.tap("确定")
        // Both sheets were confirmed without tapping an option, so the form shows 抖音 and 1千以下
        // rather than the 小红书 or 1千-1万 the waits only saw in the lists.
        waitFor("the platform and fans") { Screen.texts().containsAll(listOf("抖音", "1千以下")) }
        Screen.type("媒体账户名称", "周明的小号")
        Screen.type("主页链接", "https://www.douyin.com/user/zm_second")
        Screen.tap("")
        SystemUi.pick(ProfileFlow.photo())
        // This pair of the server's extra keys and the media count is taken before the refused
        // save. Comparing it afterwards shows that no upload or save reached the server.
        val calls = server.store.extra.keys.toSet() to ProfileFlow.media().size
        Screen.tap("保存媒体")
        waitFor("the refusal") { Screen.shows("请输入媒体账户ID") }
        assertEquals(calls, server.store.extra.keys.toSet() to ProfileFlow.media().size)
        assertTrue(Nav.top() is EditMediumActivity)

        Screen.type("媒体账户ID", "zm_second")
        Screen.tap("保存媒体")
        waitFor("the list with the new account") { Nav.top() is MediumLibsActivity && Screen.shows("周明的小号") }
        val added = ProfileFlow.media().first { it.getString("accountId") == "zm_second" }
        assertEquals("抖音", added.getString("mediumPlatformName"))
        assertTrue(added.getString("screenshotPic").startsWith("/files/upload/USER_MEDIUM_SCREENSHOT/"))
        // The stored file at the saved path must have content; if no file was stored at that path,
        // !! fails the test.
        assertTrue(server.store.files[added.getString("screenshotPic")]!!.isNotEmpty())
    }
}
