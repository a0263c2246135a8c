/*
 * Logs in and opens the claims on the not-returned tab. It copies a claim's suggested text to the
 * system clipboard, then fills and sends the return form, which brings the claims screen back. On
 * the returned tab the claim offers an additional return and details. Those details must show the
 * order number that was entered. A details link with a non-numeric id must still open a new page.
 */
package com.solmerio.android.promotion.ui.activity.material

import android.content.ClipboardManager
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.project.LoggedIn
import com.solmerio.android.promotion.ui.activity.project.LoggedIn.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

/** A claim's copy is copied; 立即回传 sends the return info as a backfill, and the returned claim's details show it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CollectRecordsReturnTest {
    @Test
    fun theCopyIsCopiedAndAReturnIsSentAndDetailed() {
        LoggedIn.start()
        // index=1 opens the claims tab that still shows 立即回传.
        Nav.open("zct://zct.app/project/feeding/record?index=1")
        waitFor("the claims not returned") { Nav.top() is CollectRecordsActivity && Screen.shows("重回八零·高光片段") && Screen.shows("立即回传") }
        Screen.tap("请使用该文案")
        waitFor("the copy sheet") { Screen.shows("一键复制") }
        Screen.tap("一键复制")
        // The system clipboard is read straight after the tap, before the sheet closes.
        val clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)!!.primaryClip
        assertEquals("重生八零逆袭人生，红果短剧免费看", clip?.getItemAt(0)?.text.toString())
        waitFor("the sheet to close") { !Screen.shows("一键复制") }
        Screen.tap("立即回传")
        waitFor("the return form") { Nav.top() is ReturnInfoActivity && Screen.shows("zm_drama") && Screen.shows("订单号") }
        // Fields are found by their labels, colon included.
        Screen.type("订单号:", "HG20240610088")
        Screen.type("用户手机号:", "13922223333")
        Screen.tap("立即回传")
        waitFor("the claims again") { Nav.top() is CollectRecordsActivity }
        // index=2 opens the tab where the claim just returned now shows 追加回传.
        Nav.open("zct://zct.app/project/feeding/record?index=2")
        waitFor("the returned claim") { Nav.top() is CollectRecordsActivity && Screen.shows("追加回传") && Screen.shows("查看详情") }
        Screen.tap("查看详情")
        waitFor("the return's details") { Nav.top() is ReturnDetailsActivity && Screen.shows("HG20240610088") }
        // a details link whose id is no number opens the page without one
        val details = Nav.top()
        Nav.open("zct://zct.app/project/collect/records/details?detailsId=x")
        // !== shows that a new ReturnDetailsActivity was pushed rather than the shown one reused.
        waitFor("the page without an id") { Nav.top() is ReturnDetailsActivity && Nav.top() !== details }
    }
}
