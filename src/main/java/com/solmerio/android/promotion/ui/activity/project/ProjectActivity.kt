/*
 * Shows project lists as one pager page per project type, with tabs above the pager and a filter
 * sheet on top. The activity is started with a tab index. ContentUI waits until TypeManager has
 * loaded the types, clamps the index and hands it to UI. UI keeps the filter choices in remembered
 * state. Each pager page holds its own ProjectListModel and reloads whenever any of those filter
 * values change. The bottom sheet turns the chosen option indexes back into those values.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.LazyHorizontalPager
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.ThemeTabsV2
import com.belneno.baseui.component.ThemeTitleBar
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.data.FilterData
import com.solmerio.android.promotion.data.FilterItem
import com.solmerio.android.promotion.data.FilterResult
import com.solmerio.android.promotion.enums.ProjectStatus
import com.solmerio.android.promotion.enums.SortType
import com.solmerio.android.promotion.manager.TypeManager
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.FilterBottomSheet
import com.solmerio.android.promotion.ui.compose.ProjectItem
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.ProjectListModel
import kotlinx.coroutines.launch

class ProjectActivity : SuperActivity() {

    companion object {
        /**
         * The index is turned into a string query parameter named "index" in the route given to
         * Zct.build. ContentUI reads it back from the intent data.
         */
        fun start(index: Int) {
            Utils.toActivity(
                Zct.build(
                    "/project/allProject", hashMapOf<String, String>(

                        "index" to index.toString()
                    )
                )
            )
        }
    }

    @Composable
    private fun UI(index: Int) {
        val theme = LocalTheme.current
        val manager = TypeManager
        val types = manager.types
        var selected by remember {
            mutableIntStateOf(0)
        }
        // The page count is read from types.size, so the number of pages follows whatever
        // TypeManager holds when the pager is composed.
        val pagerState = rememberPagerState(initialPage = index) { types.size }
        val coroutineScope = rememberCoroutineScope()
        var showBottomSheet by remember { mutableStateOf(false) }
        var channelIndex by remember { mutableIntStateOf(0) }
        var sortIndex by remember { mutableIntStateOf(0) }
        var priceIndex by remember { mutableIntStateOf(0) }
        var taskIndex by remember { mutableIntStateOf(0) }
        var channelId by remember { mutableStateOf<String?>(null) }
        var priceMin by remember { mutableStateOf<String?>(null) }
        var priceMax by remember { mutableStateOf<String?>(null) }
        var sortType by remember { mutableStateOf<SortType?>(null) }
        var isCurrentUser by remember { mutableStateOf<Boolean?>(null) }
        var status by remember { mutableStateOf<ProjectStatus?>(null) }
        // selected starts at 0 even when the pager opens on another page. This effect copies the
        // pager's current page into selected, so the tab row matches after the first composition
        // and after every swipe.
        LaunchedEffect(pagerState.currentPage) {
            selected = pagerState.currentPage
        }
        HCenterColumns(
            modifier = Modifier.fillMaxSize()
        ) {
            ThemeTitleBar(
                title = "全部项目"
            ) {
                VCenterRow {
                    Text(
                        "搜索",
                        fontSize = 12.sp,
                        color = theme.titleBarColor,
                        modifier = Modifier
                            .shadow(1.dp, RoundedCornerShape(25.dp))
                            .clip(RoundedCornerShape(25.dp))
                            .background(theme.onTitleBarColor)
                            .padding(horizontal = 8.dp, vertical = 0.dp)
                            .clickable {
                                Utils.toActivity(Zct.build("/project/search"))
                            }
                    )
                    HSpacer(8.dp)
                    Text(
                        "筛选",
                        fontSize = 12.sp,
                        color = theme.titleBarColor,
                        modifier = Modifier
                            .shadow(1.dp, RoundedCornerShape(25.dp))
                            .clip(RoundedCornerShape(25.dp))
                            .background(theme.onTitleBarColor)
                            .padding(horizontal = 8.dp, vertical = 0.dp)
                            .clickable {
                                // The sheet is shown only from the loadChannelList callback,
                                // because the sheet maps manager.channelList into its first filter
                                // group.
                                manager.loadChannelList {
                                    showBottomSheet = true
                                }
                            }
                    )
                }
            }
            ThemeTabsV2(
                selected = selected,
                tabs = types.map { it.name },
                backgroundColor = theme.backgroundColor,
                visibleCount = 5
            ) {
                // A tab click sets selected at once and then scrolls the pager. The effect above
                // writes the same page back once the scroll lands.
                selected = it
                coroutineScope.launch {
                    pagerState.scrollToPage(selected)
                }
            }
            // With beyondViewportPageCount = 1, the pages next to the visible one are composed as
            // well. Each composed page runs its own load effect.
            LazyHorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(theme.surfaceColor)
                    .weight(1f),
                beyondViewportPageCount = 1,
                verticalAlignment = Alignment.Top
            ) { page ->
                val type = TypeManager.types[page]
                // The key "index_$page" gives every page index its own ProjectListModel. A page's
                // list survives being scrolled away and recomposed instead of sharing one model
                // across types.
                val model = viewModel<ProjectListModel>(
                    key = "index_$page",
                    factory = viewModelFactory {
                        initializer {
                            ProjectListModel()
                        }
                    }
                )
                val refreshAndLoadState = rememberRefreshAndLoadState()
                // The effect is keyed on all six filter values. Applying a filter that changes any
                // of them restarts it in every composed page and forces a fresh first-page load.
                // If the same values are applied again, nothing reloads.
                LaunchedEffect(
                    channelId,
                    sortType,
                    priceMin,
                    priceMax,
                    isCurrentUser,
                    status
                ) {
                    // The refreshing flag is raised by hand, because this load does not come from
                    // a pull gesture. The completion callback below lowers it again.
                    refreshAndLoadState.refreshing.value = true
                    model.getProjectList(
                        refresh = true,
                        type = type,
                        channelId = channelId,
                        isClickCount = null,
                        priceLess = priceMin,
                        priceMore = priceMax,
                        sortType = sortType,
                        status = status?.status,
                        isCurrentUser = isCurrentUser
                    ) {
                        refreshAndLoadState.completeRefreshAndLoad()
                    }
                }
                // The box's own refresh and load-more requests pass the refresh flag through. They
                // use the same filter values as the effect, so paging keeps the active filter.
                ThemeRefreshAndLoadBox(
                    list = model.list,
                    hasMore = { model.hasMore },
                    state = refreshAndLoadState,
                    onRefreshAndLoad = { refresh ->
                        model.getProjectList(
                            refresh,
                            type = type,
                            channelId = channelId,
                            isClickCount = null,
                            priceLess = priceMin,
                            priceMore = priceMax,
                            sortType = sortType,
                            status = status?.status,
                            isCurrentUser = isCurrentUser
                        ) {
                            refreshAndLoadState.completeRefreshAndLoad()
                        }
                    },
                    key = { model.list[it].id }
                ) {
                    // Only the first row gets the extra top spacer, which separates the list from
                    // the tabs.
                    if (it == 0) {
                        VSpacer(8.dp)
                    }
                    Column(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        ProjectItem(model.list[it])
                    }
                }
            }
        }

        // Read after loadChannelList has run for the sheet. onFilter indexes this same list with
        // the chosen channel position.
        val channelList = manager.channelList
        // The positions in these option lists are what the when branches in onFilter decode.
        // Reordering or inserting an entry here changes which query each choice produces.
        val sortList = arrayListOf("不限", "价格升序", "价格降序")
        val priceList = arrayListOf(
            "不限",
            "5元以下",
            "5-20元",
            "20-50元",
            "50元以上"
        )
        val taskList = arrayListOf("不限", "已下架项目", "我做过的项目")
        if (showBottomSheet) {
            // Each FilterItem is given the last applied index, so reopening the sheet shows the
            // previous choices. A missing result for a group falls back to 0, the first option.
            FilterBottomSheet(
                title = "筛选项目",
                data = FilterData(
                    dataset = arrayListOf(
                        FilterItem(
                            "推广方式",
                            channelList.map { it.name },
                            channelIndex
                        ),
                        FilterItem("项目排序", sortList, sortIndex),
                        FilterItem("价格区间", priceList, priceIndex),
                        FilterItem("任务类型", taskList, taskIndex)
                    ),
                ),
                onFilter = { result: FilterResult ->
                    channelIndex = result.results[0] ?: 0
                    sortIndex = result.results[1] ?: 0
                    priceIndex = result.results[2] ?: 0
                    taskIndex = result.results[3] ?: 0
                    // Translate the selected option indexes into query parameters
                    channelId = channelList[channelIndex].id
                    sortType = when (sortIndex) {
                        // Only positions 1 and 2 pick a sort direction. Position 0, or any other
                        // value, clears sortType so no sort is sent.
                        1 -> SortType.PRICE_ASC
                        2 -> SortType.PRICE_DESC
                        else -> null
                    }
                    when (priceIndex) {
                        // The price position becomes a bound pair. For example, position 2 gives
                        // priceMin "5" and priceMax "20", which are passed as priceLess and
                        // priceMore. Positions 1 and 4 leave one side open.
                        1 -> {
                            priceMin = null
                            priceMax = "5"
                        }

                        2 -> {
                            priceMin = "5"
                            priceMax = "20"
                        }

                        3 -> {
                            priceMin = "20"
                            priceMax = "50"
                        }

                        4 -> {
                            priceMin = "50"
                            priceMax = null
                        }

                        else -> {
                            // The unlimited option and any unexpected position clear both bounds.
                            priceMin = null
                            priceMax = null
                        }
                    }
                    when (taskIndex) {
                        // The task type is mapped onto two independent query fields. Position 1
                        // asks for OFF status without a user restriction. Position 2 asks for
                        // projects of the current user with no status.
                        1 -> {
                            isCurrentUser = null
                            status = ProjectStatus.OFF
                        }

                        2 -> {
                            isCurrentUser = true
                            status = null
                        }

                        else -> {
                            isCurrentUser = null
                            status = null
                        }
                    }
                }
            ) {
                // Runs when the sheet is closed. Clearing the flag removes it from composition,
                // while the applied indexes stay remembered.
                showBottomSheet = false
            }
        }
    }

    @Composable
    override fun ContentUI() {
        // Nothing is drawn until the project types are reported loaded. UI and its pager rely on
        // TypeManager.types already being filled.
        var loaded by remember { mutableStateOf(false) }
        val manager = TypeManager
        manager.loadProjectTypes {
            loaded = true
        }
        if (loaded) {
            // A missing or non-numeric index defaults to 0. An index past the last type is also
            // reset to 0. For example, with 4 types, index 7 becomes 0, while index 3 is kept.
            var index = intent.data?.getQueryParameter("index")?.toIntOrNull() ?: 0
            if (index > manager.types.size - 1) {
                index = 0
            }
            UI(index)
        }
    }

    override fun onInitData() {
    }

    override fun onInitEvent() {
    }

}
