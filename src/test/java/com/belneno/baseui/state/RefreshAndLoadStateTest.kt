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
    fun firstLoadRefreshesThenLoadsMoreOneAtATimeUntilNoMore() {
        AppHost.seed()
        val rows = mutableStateListOf<String>()
        val calls = mutableListOf<Triple<Boolean, Boolean, Boolean>>()
        var more = true
        val state = RefreshAndLoadState()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            ThemeRefreshAndLoadBox(list = rows, hasMore = { more }, state = state, onRefreshAndLoad = {
                calls += Triple(it, state.refreshing.value, state.loading.value)
                // the refresh answers at once (a running refresh's spinner never lets the looper idle)
                if (it) { rows += (1..5).map { "row $it" }; state.completeRefreshAndLoad() }
            }) { Text(rows[it]) }
        }
        Screen.idle(200)
        // the first trigger refreshes; the next loads more; each flag is set before the call
        assertEquals(listOf(Triple(true, true, false), Triple(false, false, true)), calls)
        // while loading, new rows start no request, and the loading row wins over the end footer
        rows += "row 6"
        more = false
        Screen.idle(200)
        assertEquals(2, calls.size)
        assertTrue(Screen.shows("row 6") && Screen.shows("数据加载中...") && !Screen.shows("已经到底啦"))
        // done with no more: both flags clear, the footer shows and nothing more is requested
        state.completeRefreshAndLoad()
        Screen.idle(200)
        assertFalse(state.loading.value || state.refreshing.value)
        assertEquals(2, calls.size)
        assertTrue(Screen.shows("—— 已经到底啦 ——") && !Screen.shows("数据加载中..."))
    }
}
