/*
 * Builds the team data screen: a title bar, a row of tabs named from a list of people, and a
 * horizontal pager in which each page holds its own filtered, paged list. Tapping a tab asks
 * TeamDataViewModel to move the pager. Each page composes TeamDataTabPage, which owns a per-tab
 * TeamDataListViewModel and remembered nickname and join-time filter states. A change to those
 * filters relaunches a load through refreshTeamData, and scrolling the list loads more through the
 * same view-model call. Page index n asks the view model for list type n + 1.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ui.compose.DateFilterBottomSheet
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.LazyHorizontalPager
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.ThemeTabsV4
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.state.RefreshAndLoadState
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.viewmodel.TeamDataListViewModel
import com.solmerio.android.promotion.viewmodel.TeamDataViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.time.LocalDateTime

internal object TeamDataPageTabsContent {

    /**
     * Must run inside a Column, because the pager takes the remaining height through weight(1f).
     * Tab labels come from teamPeopleListState, but clicks are checked against safeTeamPeopleList,
     * so a drawn label whose index falls outside that list does nothing.
     */
    @Composable
    fun ColumnScope.Content(
        viewModel: TeamDataViewModel,
        theme: Theme,
        safeTeamPeopleList: List<String>,
        coroutineScope: CoroutineScope,
        pagerState: PagerState,
        teamPeopleListState: State<List<String>>,
    ) {
        AppTitleBar("团队数据")
        ThemeTabsV4(
            selectedValue = viewModel.selectedIndex.value,
            itemList = teamPeopleListState.value,
            backgroundColor = theme.backgroundColor, // 用户Tab标签栏背景色
            onClick = remember(safeTeamPeopleList, coroutineScope, viewModel, pagerState) {
                { index ->
                    if (index in safeTeamPeopleList.indices) {
                        // selectTeamPage gets the PagerState inside a launched coroutine, so the
                        // view model can drive the pager from there rather than from the click
                        // callback.
                        coroutineScope.launch {
                            viewModel.selectTeamPage(index, pagerState)
                        }
                    }
                }
            }
        )
        // Pages up to two positions away from the visible one stay composed, so nearby tabs keep
        // their remembered filters and list position while in that range.
        LazyHorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .background(theme.surfaceColor)
                .padding(horizontal = 16.dp)
                .weight(1f),
            beyondViewportPageCount = 2,
            verticalAlignment = Alignment.Top,
        ) { index -> TeamDataTabPage(index, theme) }
    }
}

/**
 * One tab of the team data: search field, join-time filter and the list of type [index] + 1.
 */
@Composable
internal fun TeamDataTabPage(index: Int, theme: Theme) {
            // The key gives each tab index its own TeamDataListViewModel in the surrounding
            // ViewModelStoreOwner. Tab 0 uses "index_0" and tab 2 uses "index_2", so their rows
            // never mix. The same instance comes back when a page is composed again.
            val teamDataListViewModel: TeamDataListViewModel = viewModel(
                key = "index_${index}",
                initializer = { TeamDataListViewModel() }
            )
            val refreshAndLoadState = rememberRefreshAndLoadState()
            // Nickname filter. It stays null until the user types and is shown as an empty field.
            val staffId = remember { mutableStateOf<String?>(null) }
            // Join-time range from the date sheet. Both ends stay null until a range is confirmed,
            // and they are passed to the view model as they are.
            val startDayId = remember { mutableStateOf<LocalDateTime?>(null) }
            val endDayId = remember { mutableStateOf<LocalDateTime?>(null) }

            // 首次展示或筛选条件变化时刷新当前页
            LaunchedEffect(staffId.value, startDayId.value, endDayId.value) {
                // This runs on first show and again after every filter change, including each
                // keystroke in the nickname field. Each load is a refresh: it starts again at
                // page 1 and replaces the rows.
                refreshTeamData(
                    refreshAndLoadState,
                    teamDataListViewModel,
                    index,
                    staffId,
                    startDayId,
                    endDayId,
                    true
                )
            }

            Column {
                VCenterRow(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp, vertical = 12.dp)
                ) {
                    // 客户昵称 搜索
                    InputText(
                        modifier = Modifier.weight(1f),
                        value = (staffId.value ?: ""),
                        onValueChange = {
                            staffId.value = it
                        },
                        enable = true,
                        hint = "请输入我的昵称",
                        innerPadding = PaddingValues(10.dp),
                        textColor = theme.textColor
                    )
                    // Start and end are written together from one confirmation, so the effect
                    // above sees both new keys at the same recomposition.
                    TeamDataTimeFilter(
                        startTime = startDayId.value,
                        endTime = endDayId.value,
                        modifier = Modifier.padding(start = 10.dp),
                        onTimeChange = { start, end ->
                            startDayId.value = start
                            endDayId.value = end
                        }
                    )
                }
                // loadMore gets the refresh-or-append flag from the box and passes it straight on.
                // Success and failure both complete the indicator, so a failed request does not
                // leave it running. Rows are keyed by friendId.
                ThemeRefreshAndLoadBox(
                    dataList = teamDataListViewModel.teamDataList,
                    loadState = refreshAndLoadState,
                    key = { teamDataListViewModel.teamDataList[it].friendId },
                    hasMore = { teamDataListViewModel.hasMore.value },
                    loadMore = { isRefresh ->
                        teamDataListViewModel.getUserTeamData(
                            isRefresh,
                            index + 1,
                            staffId.value,
                            startDayId.value,
                            endDayId.value,
                            onComp = { _, _ ->
                                refreshAndLoadState.completeRefreshAndLoad()
                            },
                            onFail = {
                                refreshAndLoadState.completeRefreshAndLoad()
                            }
                        )
                    }
                ) {
                    // Each row gets both the tab index and the row index, so TeamDataPageList can
                    // read the row from this tab's view model.
                    TeamDataPageList(
                        viewModel = teamDataListViewModel,
                        theme = theme,
                        pageIndex = index,
                        index = it,
                    )
                }
            }
}

/**
 * Single-line field showing [hint] while [value] is empty.
 */
@Composable
private fun InputText(
    modifier: Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    enable: Boolean,
    hint: String,
    innerPadding: PaddingValues,
    textColor: Color,
) {
    val theme = LocalTheme.current
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.background(theme.surfaceColor, RoundedCornerShape(8.dp)),
        enabled = enable,
        singleLine = true,
        textStyle = TextStyle(color = textColor, fontSize = 13.sp),
        cursorBrush = SolidColor(textColor),
        decorationBox = { innerTextField ->
            Box(Modifier.padding(innerPadding)) {
                // The hint is drawn first and the real field on top of it in the same Box. The
                // cursor therefore sits over the hint while the field is empty, and the hint goes
                // away with the first character.
                if (value.isEmpty()) Text(hint, color = theme.tipsTextColor, fontSize = 13.sp)
                innerTextField()
            }
        }
    )
}

/**
 * "加入时间" filter: opens the date sheet on the current range and hands the confirmed range to
 * [onTimeChange].
 */
@Composable
private fun TeamDataTimeFilter(
    startTime: LocalDateTime?,
    endTime: LocalDateTime?,
    modifier: Modifier = Modifier,
    onTimeChange: (LocalDateTime, LocalDateTime) -> Unit,
) {
    val color = LocalTheme.current.contentTextColor
    // The click has no ripple, and a host that is not a SuperActivity makes the tap do nothing.
    // The sheet opens on the current range. Both confirm and dismiss close it by replacing the
    // expanded content with an empty composable.
    VCenterRow(modifier.clickable(interactionSource = null, indication = null) {
        (getActivity() as? SuperActivity)?.let { activity ->
            activity.setExpandCompose {
                DateFilterBottomSheet(
                    title = "筛选",
                    onSelected = { start, end ->
                        onTimeChange(start, end)
                        activity.setExpandCompose {}
                    },
                    initStartTime = startTime,
                    initEndTime = endTime,
                    onDismissRequest = { activity.setExpandCompose {} })
            }
        }
    }) {
        Text(text = "加入时间", color = color, fontSize = 12.sp)
        HSpacer(4.dp)
        CommonIcon(R.mipmap.down_arrow, Modifier.size(8.dp), color)
    }
}

/**
 * Entry point for the first load and for filter changes. It sets refreshing to isRefresh before
 * the request, so the indicator shows even though the box did not start the load. It reads the
 * filter states at call time, so the latest values are sent. Both callbacks complete the state.
 * For example, pageIndex 1 requests type 2.
 */
internal fun refreshTeamData(
    refreshAndLoadState: RefreshAndLoadState,
    teamDataListViewModel: TeamDataListViewModel,
    pageIndex: Int,
    staffId: MutableState<String?>,
    startDayId: MutableState<LocalDateTime?>,
    endDayId: MutableState<LocalDateTime?>,
    isRefresh: Boolean,
) {
    refreshAndLoadState.refreshing.value = isRefresh
    teamDataListViewModel.getUserTeamData(
        isRefresh,
        pageIndex + 1,
        staffId.value,
        startDayId.value,
        endDayId.value,
        onComp = { _, _ ->
            refreshAndLoadState.completeRefreshAndLoad()
        },
        onFail = {
            refreshAndLoadState.completeRefreshAndLoad()
        }
    )
}
