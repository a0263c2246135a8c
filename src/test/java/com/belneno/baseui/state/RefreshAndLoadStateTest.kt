package com.belneno.baseui.state

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateListOf
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** RefreshAndLoadState as the app's lists drive it, through ThemeRefreshAndLoadBox. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RefreshAndLoadStateTest {
    @Test
    fun firstLoadRefreshesThenLoadsMoreUntilNoMoreWithOneRequestAtATime() {
        AppHost.seed()
        val rows = mutableStateListOf<String>()
        val calls = mutableListOf<Boolean>()
        var more = true
        val state = RefreshAndLoadState()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            ThemeRefreshAndLoadBox(list = rows, hasMore = { more }, state = state, onRefreshAndLoad = { calls += it }) { Text(rows[it]) }
        }
        Screen.idle(200)
        // first trigger is a refresh; while it runs no other request starts
        assertEquals(listOf(true), calls)
        assertTrue(state.refreshing.value)
        rows += (1..5).map { "row $it" }
        Screen.idle(200)
        assertEquals(listOf(true), calls)
        // done: the next trigger loads more, showing the loading row even once hasMore turns false
        state.completeRefreshAndLoad()
        Screen.idle(200)
        assertEquals(listOf(true, false), calls)
        assertTrue(state.loading.value && !state.refreshing.value)
        more = false
        Screen.idle(200)
        assertTrue(Screen.shows("数据加载中...") && !Screen.shows("已经到底啦"))
        // done with no more: the end footer shows and nothing more is requested
        rows += "row 6"
        state.completeRefreshAndLoad()
        Screen.idle(200)
        assertFalse(state.loading.value)
        assertEquals(listOf(true, false), calls)
        assertTrue(Screen.shows("row 6") && Screen.shows("—— 已经到底啦 ——") && !Screen.shows("数据加载中..."))
    }
}
