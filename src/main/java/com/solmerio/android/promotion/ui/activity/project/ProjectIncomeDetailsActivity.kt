/*
 * Shows a project's income details. The activity reads a project id from the launching URI, stores
 * it in its model and starts a details request. UI renders a title bar over one LazyColumn that
 * holds a summary item, a sticky header with two tabs and a search field, and the income rows.
 * Every list load goes through refresh, which turns the tab index, search text and sort type into
 * a model.loadData call and closes a showing loading dialog when it finishes. The first load
 * starts in a LaunchedEffect, later pages come through AutoLoad, and tab switches or search
 * submits reload with a spinner. Total and Item lay out the summary cards and the individual rows.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.AutoLoad
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VLine
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.parallelogramBackground
import com.belneno.baseui.dialog.LoadingDialog
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.Global
import com.belneno.common.toRMB
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.entity.UserInfo
import com.solmerio.android.promotion.entity.project.ProjectIncome
import com.solmerio.android.promotion.entity.project.ProjectIncomeDetails
import com.solmerio.android.promotion.enums.IncomeSortType
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.manager.ThemeManager
import com.solmerio.android.promotion.ui.compose.AppTitleBar

class ProjectIncomeDetailsActivity : SuperActivity() {
    /**
     * One model, created with the activity object and shared by ContentUI and onInitData.
     */
    private val model = ProjectIncomeDetailsModel()

    @Composable
    override fun ContentUI() {
        UI(model)
    }

    override fun onInitData() {
        // The value is null both when the intent has no data URI and when the URI lacks an id
        // query parameter.
        val queryParameter = intent.data?.getQueryParameter("id")
        // Without an id there is nothing to load, so the screen shows an error toast and closes.
        // The return is needed because finish() does not stop this method, and without it the
        // lines below would run with no id.
        if (queryParameter == null) {
            showToast("项目ID异常")
            finish()
            return
        }
        // projectId is stored before getDetails starts the details request.
        model.projectId = queryParameter
        model.getDetails()
    }

    override fun onInitEvent() {
    }
}

/**
 * Draws two summary cards from a ProjectIncomeDetails that may be null: income with its direct and
 * indirect split, and orders with child orders and indirect team members.
 */
@Composable
internal fun Total(details: ProjectIncomeDetails?) {
    val theme = LocalTheme.current
    val userInfo: UserInfo? = Core.userInfo.value
    HCenterColumns(
        Modifier.padding(16.dp)
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .shadow(1.dp, RoundedCornerShape(8.dp))
                .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text("总收入（元）", color = theme.titleTextColor)
            VSpacer(8.dp)
            // Here toRMB is called on a possibly-null value, while the two sub-amounts below use
            // ?. and fall back to the literal "0.00".
            Text(
                text = details?.totalProjectReward.toRMB(),
                color = theme.warningColor,
                fontSize = 21.sp,
                fontWeight = FontWeight.SemiBold,
            )
            VSpacer(8.dp)
            HLine()
            VSpacer(8.dp)
            VCenterRow(Modifier.fillMaxWidth()) {
                HCenterColumns(
                    Modifier.weight(1F)
                ) {
                    Text("直接收入(元)", color = theme.titleTextColor)
                    VSpacer(8.dp)
                    Text(
                        text = details?.directReward?.toRMB() ?: "0.00",
                        color = theme.warningColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                VLine(Modifier.height(20.dp))
                HCenterColumns(
                    Modifier.weight(1F)
                ) {
                    Text("间接收入(元)", color = theme.titleTextColor)
                    VSpacer(8.dp)
                    Text(
                        text = details?.inDirectReward?.toRMB() ?: "0.00",
                        color = theme.warningColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
        VSpacer(16.dp)
        Column(
            Modifier
                .fillMaxWidth()
                .shadow(1.dp, RoundedCornerShape(8.dp))
                .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text("总订单", color = theme.titleTextColor)
            VSpacer(8.dp)
            // Counts fall back to 0 when details is null; for example, a missing
            // totalChildProjectOrderCount renders as "0单".
            Text(
                (details?.totalProjectOrderCount ?: 0).toString(),
                color = theme.warningColor,
                fontSize = 21.sp,
                fontWeight = FontWeight.SemiBold,
            )
            VSpacer(8.dp)
            HLine()
            VSpacer(8.dp)
            VCenterRow(Modifier.fillMaxWidth()) {
                HCenterColumns(
                    Modifier.weight(1F)
                ) {
                    Text("下级订单", color = theme.titleTextColor)
                    VSpacer(8.dp)
                    Text(
                        "${details?.totalChildProjectOrderCount ?: 0}单",
                        color = theme.warningColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                VLine(Modifier.height(20.dp))
                HCenterColumns(
                    Modifier.weight(1F)
                ) {
                    Text("间接进团队", color = theme.titleTextColor)
                    VSpacer(8.dp)
                    Text(
                        "${details?.inDirectProjectNum ?: 0}人",
                        color = theme.warningColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}

/**
 * One income row. The caller's modifier goes on the outer column, which is how UI stripes the
 * rows. The inner padding sets only start, top and end, so the bottom spacing comes from the
 * trailing VSpacer before the divider.
 */
@Composable
internal fun Item(
    item: ProjectIncome,
    modifier: Modifier = Modifier
) {
    val theme = LocalTheme.current
    Column(modifier, Arrangement.Top, Alignment.Start) {
        Column(
            Modifier.padding(16.dp, 16.dp, 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            VCenterRow {
                Text(
                    "ID:" + item.friendId,
                    color = theme.titleTextColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                HSpacer(4.dp)
                Text(
                    item.userPhone,
                    color = theme.tipsTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                )
                Spacer(Modifier.weight(1F))
                // A status of 2 adds the italic left-team tag, drawn on a parallelogram tinted
                // with the primary colour at 10% alpha; any other status shows no tag.
                if (item.status == 2) {
                    Box(
                        Modifier
                            .parallelogramBackground(
                                angle = 6F,
                                cornerRadius = 4.dp,
                                color = theme.primaryColor.copy(0.1F),
                            )
                            .padding(start = 10.dp, end = 10.dp, top = 0.dp, bottom = 0.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Text(
                            text = "已离开团队",
                            color = theme.primaryColor,
                            fontSize = 12.sp,
                            fontStyle = FontStyle.Italic,
                        )
                    }
                }
            }
            VSpacer(16.dp)
            VCenterRow {
                Text("总订单", color = theme.contentTextColor, fontSize = 12.sp)
                Spacer(Modifier.weight(1F))
                // projectOrderCount feeds the total-orders line, and projectOrderNum feeds the
                // completed-orders line below it.
                Text(
                    "${item.projectOrderCount}单",
                    color = theme.contentTextColor,
                    fontSize = 12.sp
                )
            }
            VSpacer(16.dp)
            VCenterRow {
                Text("成交订单", color = theme.contentTextColor, fontSize = 12.sp)
                Spacer(Modifier.weight(1F))
                Text(
                    "${item.projectOrderNum}单",
                    color = theme.contentTextColor,
                    fontSize = 12.sp
                )
            }
            VSpacer(16.dp)
            VCenterRow {
                Text("项目收入", color = theme.contentTextColor, fontSize = 12.sp)
                Spacer(Modifier.weight(1F))
                Text(
                    "${item.projectOrderMoney.toRMB()}元",
                    color = theme.warningColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            VSpacer(16.dp)
            VCenterRow {
                Text("总收入", color = theme.contentTextColor, fontSize = 12.sp)
                Spacer(Modifier.weight(1F))
                // The row's total-income line shows parentReward, not projectOrderMoney.
                Text(
                    "${item.parentReward.toRMB()}元",
                    color = theme.warningColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            VSpacer(16.dp)
            HLine()
        }
    }
}

/**
 * Every list load passes through this function. It maps the UI state to model.loadData and runs
 * complete once loadData's callback fires. Tab index i becomes type i + 1, so the first tab
 * requests type 1 and the second requests type 2.
 */
internal fun refresh(
    model: ProjectIncomeDetailsModel,
    selected: MutableIntState,
    userName: MutableState<TextFieldValue>,
    sortType: MutableState<IncomeSortType>,
    showCircularProgress: Boolean = true,
    reset: Boolean = true,
    complete: () -> Unit = {},
) {
    // With showCircularProgress, the dialog comes from showLoading(). Otherwise a LoadingDialog is
    // only constructed here and is not shown by this function, so the isShowing check below skips
    // dismissing it.
    val dialog = if (showCircularProgress) showLoading() else LoadingDialog(getActivity())
    model.loadData(
        refresh = reset,
        type = selected.intValue + 1,
        userName = userName.value.text,
        sortType = sortType.value,
    ) {
        // Dismissing only a showing dialog lets one callback serve both dialog kinds, and complete
        // runs after it either way.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        complete()
    }
}

/**
 * Builds the screen layout and holds every load trigger. The LazyColumn's first item is the
 * summary, its sticky header holds the tabs and the search field, and the remaining items are the
 * incomes or an empty-state message.
 */
@Composable
internal fun UI(model: ProjectIncomeDetailsModel) {
    val theme = LocalTheme.current
    val lazyState = rememberLazyListState()
    // Background behind the sticky header's content, switched by the scroll collector in the
    // LaunchedEffect.
    val headerColor = remember {
        mutableStateOf(Color.Transparent)
    }
    // Tab labels are listed by index, and that index is what refresh turns into the request type.
    val tabs = arrayListOf("下级数据", "次级数据")
    // Nothing in this file changes sortType, so every request carries this default.
    val sortType = remember {
        mutableStateOf(IncomeSortType.PARENT_REWARD_DESC) // 默认按总收入-降序 排序
    }
    // Index of the selected tab, starting on the first tab.
    val selected = remember {
        mutableIntStateOf(0)
    }
    val userName = remember {
        mutableStateOf(TextFieldValue())
    }
    // True only between the start of an AutoLoad page request and its completion callback.
    val loadingState = remember { mutableStateOf(false) }

    // The effect is keyed on lazyState, so it runs once for as long as that remembered list state
    // stays the same.
    LaunchedEffect(lazyState) {
        // The first load must come before collect, because collect never returns while the effect
        // is active; placed after it, this load would never start. It passes reset and shows no
        // spinner.
        refresh(model, selected, userName, sortType, false, true)
        // The header background follows scrolling. At firstVisibleItemIndex 0 the summary item is
        // still on top and the header stays transparent; from 1 upward it takes the theme
        // background captured when the effect started.
        snapshotFlow { lazyState.firstVisibleItemIndex }.collect {
            headerColor.value = if (it > 0) {
                theme.backgroundColor
            } else {
                Color.Transparent
            }
        }
    }
    val incomes = model.dataSet
    // AutoLoad receives the incomes, a hasMore provider, the list state and the loading flag. Its
    // callback is the only place that calls refresh with reset = false.
    AutoLoad(
        incomes,
        { model.hasMore },
        lazyState,
        loadingState.value,
    ) {
        // The flag is raised before the request and cleared only in complete, so it stays true
        // until loadData reports back.
        loadingState.value = true
        refresh(model, selected, userName, sortType, showCircularProgress = false, reset = false) {
            loadingState.value = false
        }
    }
    HCenterColumns(
        Modifier
            .fillMaxSize()
            .background(theme.surfaceColor)
    ) {
        // 1. 顶部标题
        AppTitleBar("收入明细", "") { }
        LazyColumn(
            state = lazyState,
        ) {
            // The summary is a plain first item, so it scrolls away under the sticky header.
            item {
                // 片头
                IncomeDetailsItem(model)
            }
            // The sticky header stays pinned at the top while the list scrolls, keeping the tabs
            // and the search field reachable.
            stickyHeader {
                HCenterColumns(Modifier.background(theme.backgroundColor)) {
                    HCenterColumns(
                        Modifier
                            .background(headerColor.value)
                            .padding(16.dp)
                    ) {
                        HCenterColumns(
                            Modifier
                                .clip(RoundedCornerShape(4.dp))
                                .background(theme.surfaceColor)
                                .padding(4.dp)
                        ) {
                            VCenterRow(Modifier.fillMaxWidth()) {
                                tabs.forEachIndexed { index, tab ->
                                    Text(
                                        text = tab,
                                        color = if (index == selected.intValue) {
                                            Color.White
                                        } else {
                                            theme.primaryColor
                                        },
                                        textAlign = TextAlign.Center,
                                        fontSize = 13.sp,
                                        modifier = Modifier
                                            .weight(1F)
                                            .clip(RoundedCornerShape(4.dp))
                                            .background(
                                                if (index == selected.intValue) {
                                                    theme.primaryColor
                                                } else {
                                                    theme.surfaceColor
                                                }
                                            )
                                            .clickable {
                                                // Tapping the tab that is already selected does
                                                // nothing, which avoids a redundant reload.
                                                if (index == selected.intValue) {
                                                    return@clickable
                                                }
                                                // 切换后刷新列表
                                                selected.intValue = index
                                                // selected must change before refresh, because
                                                // refresh reads selected.intValue; in the reverse
                                                // order the request would carry the previous tab's
                                                // type. This reload shows the spinner and passes
                                                // reset.
                                                refresh(model, selected, userName, sortType)
                                            }
                                            .padding(8.dp),
                                    )
                                }
                            }
                        }
                        VSpacer(16.dp)
                        // Typing only updates userName. A reload happens when the search action
                        // fires, and it uses the current text, tab and sort.
                        BasicTextField(
                            value = userName.value,
                            onValueChange = { userName.value = it },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                            keyboardActions = KeyboardActions(onSearch = {
                                refresh(model, selected, userName, sortType)
                            }),
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(32.dp)
                                .background(theme.surfaceColor, RoundedCornerShape(20.dp))
                                .padding(horizontal = 16.dp)
                        ) { innerTextField ->
                            Box(Modifier.fillMaxSize(), Alignment.CenterStart) {
                                // The hint shows only while the text is empty, and innerTextField
                                // is drawn after it so the field sits on top in the Box.
                                if (userName.value.text.isEmpty()) {
                                    Text(
                                        "请输入要搜索的名称",
                                        color = theme.tipsTextColor,
                                        fontSize = 13.sp,
                                    )
                                }
                                innerTextField()
                            }
                        }
                    }
                }
            }
            // 3. 内容列表
            if (incomes.isEmpty()) {
                // An empty data set gets a single placeholder item instead of rows.
                item {
                    Box(
                        Modifier
                            .fillMaxSize()
                            .padding(top = 64.dp, bottom = 32.dp),
                        Alignment.Center,
                    ) {
                        Text(
                            "暂无数据",
                            color = LocalTheme.current.tipsTextColor,
                            fontSize = 13.sp,
                        )
                    }
                }
            } else {
                // Rows are built from a copy of the data set taken during this composition. Keys
                // come from ENTITY_ID and must be unique in a LazyColumn, so a repeated ENTITY_ID
                // would make composition fail.
                val list = incomes.toList()
                itemsIndexed(
                    items = list,
                    key = { _, item ->
                        item.ENTITY_ID
                    }
                ) { index, item ->
                    if (index % 2 == 0) {
                        // Rows alternate by index: even indices (0, 2, …) use backgroundColor and
                        // odd indices (1, 3, …) use surfaceColor.
                        Item(modifier = Modifier.background(theme.backgroundColor), item = item)
                    } else {
                        Item(modifier = Modifier.background(theme.surfaceColor), item = item)
                    }
                    // The bottom footer is attached to the last row of the current copy, whatever
                    // model.hasMore says.
                    if (index == list.lastIndex) {
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .background(theme.backgroundColor),
                        ) {
                            if (list.isNotEmpty()) {
                                Text(
                                    "已经到底了~",
                                    color = theme.tipsTextColor,
                                    fontSize = 12.sp,
                                    modifier = Modifier
                                        .align(Alignment.Center)
                                        .padding(12.dp),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Preview with a new model under the LIGHT_RED theme; Global.init receives the preview context
 * before UI is composed.
 */
@Preview
@Composable
private fun PreviewUI() {
    Global.init(LocalContext.current)
    CompositionLocalProvider(
        LocalTheme provides ThemeManager.LIGHT_RED
    ) {
        UI(model = ProjectIncomeDetailsModel())
    }
}
