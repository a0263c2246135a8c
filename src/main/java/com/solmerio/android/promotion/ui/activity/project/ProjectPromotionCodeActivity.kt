/*
 * Shows a project's promotion codes as a title bar, a row of status tabs and a horizontal pager
 * with one page per status. The activity reads the project id from its launch URI and closes
 * itself when the id is absent. The composable UI keeps the selected tab and the pager page in
 * step in both directions, and it fetches per-status counts once to label the tabs. The title
 * bar's right action opens the project's form record screen.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.rememberPagerState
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
import com.belneno.baseui.theme.Theme
import com.belneno.common.Global
import com.solmerio.android.promotion.enums.ApplyStatus
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import kotlinx.coroutines.launch

class ProjectPromotionCodeActivity : SuperActivity() {

    private lateinit var projectId: String

    @Composable
    override fun ContentUI() {
        UI(projectId)
    }

    override fun onInitData() = with(intent.data) {
        // If the intent has no data, or the id query parameter is missing or empty, the activity
        // shows a toast and finishes instead of setting projectId.
        val id = this?.getQueryParameter("id")
        if (id.isNullOrEmpty()) {
            showToast("项目ID异常")
            finish()
        } else {
            projectId = id
        }
    }

    override fun onInitEvent() {

    }

}

@Preview
@Composable
private fun Preview() {
    Global.init(LocalContext.current)
    UI("8")
}




// Appends the per-status counts to the tab titles
internal fun refreshCount(
    model: ApplyLogStatusModel,
    projectId: String,
    statuses: java.util.ArrayList<ApplyStatus>,
    tabs: androidx.compose.runtime.snapshots.SnapshotStateList<String>
) {
    model.getApplyLogStatusCount(projectId) {
        // If countJSON is null, the titles stay as plain status names.
        model.countJSON?.let {
            // Each title is rebuilt from displayName, so repeated calls replace the count instead
            // of stacking it. Statuses and tabs share indexes, and a missing key counts as 0; for
            // example, PASS with a count of 3 becomes its name followed by (3).
            statuses.forEachIndexed { i, x -> tabs[i] = "${x.displayName}(${it.getIntValue(x.status.toString(), 0)})" }
        }
    }
}

@Composable
private fun UI(projectId: String) {
    val theme = LocalTheme.current
    val statuses = arrayListOf(ApplyStatus.PASS, ApplyStatus.FAILED, ApplyStatus.WAIT, ApplyStatus.RISK,
        ApplyStatus.STOP, ApplyStatus.INVALID)
    // Tabs start as plain status names in the same order as statuses, and they are remembered so
    // the count labels survive recomposition.
    val tabs = remember { mutableStateListOf<String>().also { it.addAll(statuses.map { x -> x.displayName }) } }
    val selectedTab = remember { mutableIntStateOf(0) }
    // The page count is read from tabs, which holds six entries, so every status gets its own
    // page.
    val pagerState = rememberPagerState(pageCount = { tabs.size })
    val coroutineScope = rememberCoroutineScope()
    val model = viewModel<ApplyLogStatusModel>()

    // Swiping the pager updates the selected tab, and a tab tap below scrolls the pager, so both
    // always point at the same index.
    LaunchedEffect(pagerState.currentPage) {
        selectedTab.intValue = pagerState.currentPage
    }
    // Because it is keyed on Unit, the counts are fetched only once, when the UI first enters
    // composition.
    LaunchedEffect(Unit) { refreshCount(model, projectId, statuses, tabs) }
    HCenterColumns(modifier = Modifier.fillMaxSize()) {
        AppTitleBar("我的推广码", "申请记录", onRightClick = {
            Utils.toActivity(Zct.build("/project/form/record", hashMapOf("id" to projectId)))
        })
        ThemeTabsV2(selected = selectedTab.intValue, tabs, 4, onTabSelected = {
            selectedTab.intValue = it
            coroutineScope.launch { pagerState.scrollToPage(selectedTab.intValue) }
        }, backgroundColor = theme.backgroundColor)
        LazyHorizontalPager(pagerState, Modifier.fillMaxWidth().background(theme.surfaceColor).weight(1f), beyondViewportPageCount = 1, verticalAlignment = Alignment.Top) {
            // Every page gets its own index together with the shared count model and tab titles.
            ProjectPromotionCodeContent(projectId, model, statuses = statuses, tabs = tabs, theme, it)
        }
    }
}

/**
 * One pager page of promotion codes: the apply logs of statuses[index].
 */
@Composable
internal fun PagerScope.ProjectPromotionCodeContent(
    projectId: String,
    countModel: ApplyLogStatusModel,
    statuses: java.util.ArrayList<ApplyStatus>,
    tabs: androidx.compose.runtime.snapshots.SnapshotStateList<String>,
    theme: Theme,
    index: Int
) = with(ProjectPromotionCodePage(projectId, countModel, statuses, tabs, theme)) { invoke(index) }
