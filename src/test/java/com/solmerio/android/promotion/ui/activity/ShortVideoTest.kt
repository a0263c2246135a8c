/*
 * Drives the short-drama tab in Robolectric as a logged-in seeded user and checks the new-drama
 * previews, search, a drama's detail and the collection. It reads what is on screen through Screen
 * and reads the activities' models for list order and flags. Seeding the agreement flag and a
 * fresh server token lets the launch go straight to MainActivity. Every step then polls with
 * waitFor until the asynchronous loads settle. The collection part snapshots the server's collect
 * set first and ends by asserting the set is unchanged, so a drama collected here and then removed
 * leaves the shared stub store as it was.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.lifecycle.ViewModelProvider
import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.utils.Zct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Short dramas from the short-drama tab: new-drama previews, search, a drama's detail, the collection (one app start per JVM). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ShortVideoTest {
    private val server get() = AppHost.server
    /**
     * This is a getter, so the user is looked up in the store on each access rather than captured
     * once.
     */
    private val user get() = server.store.userByPhone("13800000001")

    /**
     * Polls done() and between checks idles the UI for 50 ms and pumps Nav. After 10 seconds check
     * throws, listing the last 40 screen texts. done() runs before the deadline test, so a
     * condition that holds at the deadline still passes.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts().takeLast(40)}" }
            Screen.idle(50); Nav.pump()
        }
    }

    @Test
    fun previewsSearchAndCollectThenRemoveLeavesTheCollectionAsItWas() {
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to server.store.newToken(user)))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        Screen.tap("推短剧")
        // new-drama previews: latest release first
        Screen.tap("新剧预告")
        // The list fills asynchronously, so the test waits for all four items before asserting
        // their order.
        waitFor("the previews") { (Nav.top() as? ShortVideoNewActivity)?.model?.list?.size == 4 }
        assertEquals(listOf("204", "202", "203", "201"), (Nav.top() as ShortVideoNewActivity).model.list.map { it.id })
        Nav.back()
        // search: an empty keyword shows the newest, a name finds its drama
        Screen.tap("搜索短剧名称")
        waitFor("the search page") { Nav.top() is SearchShortVideoActivity }
        // ViewModelProvider on the activity returns the model instance already held in that
        // activity's store, so the test sees the page's own list.
        val search = ViewModelProvider(Nav.top() as SearchShortVideoActivity)[SearchShortVideoModel::class.java]
        waitFor("the newest dramas") { search.list.size == 4 && search.isNew.value }
        Nav.back()
        // Opens the search route with the keyword already set instead of typing it into the field.
        Nav.open(Zct.build("/project/video/search", hashMapOf("keyword" to "神医")))
        val found = ViewModelProvider(Nav.top() as SearchShortVideoActivity)[SearchShortVideoModel::class.java]
        waitFor("the match") { found.list.map { it.productName } == listOf("神医下山") }
        assertFalse(found.isNew.value)
        Nav.back()
        // collect on the detail, remove in the collection
        val before = server.store.collects[user.id].orEmpty().toSet()
        Nav.open(Zct.build("/project/video/details", hashMapOf("id" to "202")))
        waitFor("the detail") { Screen.shows("首充佣金") && Screen.shows("抖音") }
        assertTrue(Screen.shows("活动结束时间：2024-12-31 23:59:59"))
        Screen.tap("收藏")
        // The test waits on the server store, not the screen, so it passes only once the collect
        // request has arrived.
        waitFor("the collect") { server.store.collects[user.id].orEmpty().contains("202") }
        Nav.back()
        Screen.tap("我的收藏")
        waitFor("the collection") { (Nav.top() as? ShortVideoCollectActivity)?.model?.list?.map { it.id } == listOf("202") }
        val collection = Nav.top() as ShortVideoCollectActivity
        Screen.tap("收藏管理")
        Screen.tapLastUntexted()
        waitFor("the removal") { collection.model.list.isEmpty() }
        // Equality with the snapshot shows that the removal undid exactly the one collect added
        // above.
        assertEquals(before, server.store.collects[user.id].orEmpty().toSet())
    }
}
