/*
 * Shows a tabbed records screen: the activity reads a starting tab from its launch URI and passes
 * it to a composable that keeps a tab row and a horizontal pager in step through one shared index
 * state. The view model supplies the menu list and is asked to load its data on first composition.
 * An EventBus subscriber holds the scope, the refresh-callback list, the index and the pager state
 * while the screen is composed. refreshOnMsg uses the same state to refresh pages and jump to the
 * last tab.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ui.activity.SuperActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.rememberPagerState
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
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.belneno.baseui.theme.Theme

class CollectRecordsActivity : SuperActivity() {
    @Composable
    override fun ContentUI() {
        // A missing URI, a missing parameter or a non-integer value all fall back to tab 0.
        val index = intent.data?.getQueryParameter("index")?.toIntOrNull() ?: 0
        CollectRecordsActivityUI(defaultIndex = index)
    }

    override fun onInitData() {

    }

    override fun onInitEvent() {

    }
}

@Composable
fun CollectRecordsActivityUI(viewmodel: CollectRecordsViewModel = viewModel<CollectRecordsViewModel>(), defaultIndex: Int = 0){
    val theme = LocalTheme.current
    val menuIndex = remember { mutableIntStateOf(defaultIndex) }
    //管理分页容器
    val pagerState = rememberPagerState(initialPage = menuIndex.intValue,pageCount = { viewmodel.menuList.size })
    //各页数据刷新回调
    val refreshCallbacks = remember { mutableStateListOf<(() -> Unit)?>(null, null, null) }
    val scope = rememberCoroutineScope()

    // Keeps the tab selection in step when the user swipes the pager.
    LaunchedEffect(pagerState.currentPage){
        menuIndex.intValue = pagerState.currentPage
    }

    LaunchedEffect(Unit){
        viewmodel.getMaterialProjectPageList()
    }

    // The subscriber is unregistered in onDispose, so it stops getting events once the screen
    // leaves composition.
    DisposableEffect(Unit) {
        val msg = CollectRecordsMsgSubscriber(scope, refreshCallbacks, menuIndex, viewmodel, pagerState)

        EventBus.getDefault().register(msg)

        onDispose {
            EventBus.getDefault().unregister(msg)
        }
    }

    HCenterColumns(Modifier.fillMaxSize()){
        AppTitleBar(
            title = "\u9886\u53d6\u8bb0\u5f55",
        )

        ThemeTabsV2(
            currentIndex = menuIndex.intValue,
            menuList = viewmodel.menuList,
            backColor = theme.backgroundColor,
        ) {
            // The index is set before the scroll so the tab row updates at once; the currentPage
            // effect then writes back the same value.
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

internal suspend fun refreshOnMsg(
    refreshCallbacks: SnapshotStateList<(() -> Unit)?>,
    menuIndex: MutableIntState,
    viewmodel: CollectRecordsViewModel,
    pagerState: PagerState,
) {
    // When the current tab is 0, the same callback runs twice.
    refreshCallbacks.getOrNull(0)?.invoke()
    refreshCallbacks.getOrNull(menuIndex.intValue)?.invoke()
    //跳转到最后一个菜单页
    menuIndex.intValue = viewmodel.menuList.size - 1
    CollectRecordsScrollToPage(pagerState, menuIndex)()
}

/**
 * One pager page: the search header and that status's record list.
 */
@Composable
internal fun ColumnScope.CollectRecordsPageContent(
    index: Int,
    theme: Theme,
    refreshCallbacks: SnapshotStateList<(() -> Unit)?>,
    viewmodel: CollectRecordsViewModel
) {
    // Builds the pager content for this column scope and calls it at once with null and this page
    // index.
    CollectRecordsPagerContent(this, theme, refreshCallbacks, viewmodel)(null, index)
}
