package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.LazyHorizontalPager
import com.belneno.baseui.component.ThemeTabsV2
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.Global
import com.solmerio.android.promotion.ui.compose.AppTitleBar

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Composable
fun CollectRecordsActivityUI(viewmodel: CollectRecordsViewModel = viewModel<CollectRecordsViewModel>(), defaultIndex: Int = 0){
    val theme = LocalTheme.current
    // defaultIndex is read only on first composition.
    val menuIndex = remember { mutableIntStateOf(defaultIndex) }
    //管理分页容器
    val pagerState = rememberPagerState(initialPage = menuIndex.intValue,pageCount = { viewmodel.menuList.size })
    //各页数据刷新回调
    val refreshCallbacks = remember { mutableStateListOf<(() -> Unit)?>(null, null, null) }
    val scope = rememberCoroutineScope()

    // Keeps the tab highlight in step with swipes. Tab taps set menuIndex first, then scroll.
    LaunchedEffect(pagerState.currentPage){
        menuIndex.intValue = pagerState.currentPage
    }

    // With a Unit key the list loads once on entry, not on every recomposition.
    LaunchedEffect(Unit){
        viewmodel.getMaterialProjectPageList()
    }

    DisposableEffect(Unit) {
        val msg = object {
            @Subscribe
            fun onMsg(event: CollectSuccessEvent) {
                scope.launch {
                    // Page 0 is always refreshed, then the current page, so page 0 refreshes twice
                    // when it is current. getOrNull skips indexes outside the three slots, and a
                    // slot stays null until its page sets a callback.
                    refreshCallbacks.getOrNull(0)?.invoke()
                    refreshCallbacks.getOrNull(menuIndex.intValue)?.invoke()
                    //跳转到最后一个菜单页
                    menuIndex.intValue = viewmodel.menuList.size - 1
                    // scrollToPage suspends, which is why this runs inside scope.launch.
                    pagerState.scrollToPage(menuIndex.intValue)
                }
            }
        }

        // EventBus finds onMsg through its @Subscribe annotation. The matching unregister on
        // dispose stops events reaching this composable after it leaves.
        EventBus.getDefault().register(msg)

        onDispose {
            EventBus.getDefault().unregister(msg)
        }
    }

    HCenterColumns(Modifier.fillMaxSize()){
        AppTitleBar(
            titleStr = "\u9886\u53d6\u8bb0\u5f55",
        )

        ThemeTabsV2(
            currentIndex = menuIndex.intValue,
            menuList = viewmodel.menuList,
            backColor = theme.backgroundColor,
        ) {
            menuIndex.intValue = it
            scope.launch {
                pagerState.scrollToPage(menuIndex.intValue)
            }
        }

        LazyHorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .background(theme.surfaceColor)
                .weight(1f),
            beyondViewportPageCount = 3,
            verticalAlignment = Alignment.Top,
        ) { index ->
            CollectRecordsPageContent(index, theme, refreshCallbacks, viewmodel)
        }

    }
}

@Preview
@Composable
private fun Preview(){
    Global.init(LocalContext.current)
    CollectRecordsActivityUI()
}
