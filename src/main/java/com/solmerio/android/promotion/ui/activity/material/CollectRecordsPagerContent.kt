/*
 * Shows one page of collect records inside a pager, keeping the search keyword, selected project
 * and project-sheet visibility as state that lasts across recompositions. Each page gets its own
 * item view model, keyed by page index. A launched effect reloads the list whenever the keyword,
 * page or project changes. The header updates the keyword and opens the project sheet, and picking
 * a project there sets projectId, which triggers that reload. Each page also stores a
 * manual-refresh callback in the shared refreshCallbacks list at its own index.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.state.RefreshAndLoadState
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.adjustBrightness
import com.solmerio.android.promotion.ui.compose.BottomSheet

/**
 * Called like a composable through invoke; refreshCallbacks is shared with the caller, which runs
 * the stored lambdas.
 */
internal class CollectRecordsPagerContent(
    private val columnScope: ColumnScope,
    private val theme: Theme,
    private val refreshCallbacks: SnapshotStateList<(() -> Unit)?>,
    private val viewmodel: CollectRecordsViewModel
) {

    @Composable
    operator fun invoke(
        pagerScope: PagerScope?,
        pageIndex: Int
    ) {
        val refreshAndLoadState = rememberRefreshAndLoadState()
        var keyword: String? by remember { mutableStateOf(null) }
        var projectId: Int? by remember { mutableStateOf(null) }
        var showCaseItems by remember { mutableStateOf(false) }
        // Separate view model instance for each page
        val itemViewModel: CollectRecordsItemViewModel =
            viewModel(key = "index_$pageIndex") { CollectRecordsItemViewModel() }

        // Runs on first composition and again whenever any key changes; ifRefresh is false, so the
        // refreshing flag is set to false for these loads.
        LaunchedEffect(keyword, pageIndex, projectId) {
            refresh(refreshAndLoadState, itemViewModel, projectId, pageIndex, keyword, false)
        }

        LaunchedEffect(pageIndex) {
            // Assigning by index needs the list to already hold at least pageIndex + 1 entries, or
            // set throws.
            refreshCallbacks[pageIndex] = {
                if (pageIndex == 0) {
                    // Only page 0 does anything here. keyword and projectId are delegated state,
                    // so their current values are read when the callback runs, even though the
                    // effect is keyed only on pageIndex.
                    refresh(
                        refreshAndLoadState,
                        itemViewModel,
                        projectId,
                        pageIndex,
                        keyword,
                        true
                    )
                }
            }
        }

        // weight(1f) exists only in ColumnScope, hence the with(columnScope) block.
        HCenterColumns(
            modifier = with(columnScope) { Modifier.fillMaxWidth().weight(1f) }
        ) {
            CollectRecordsHeader(
                itemViewModel,
                refreshAndLoadState,
                pageIndex,
                projectId,
                onShowCaseItems = { showCaseItems = true },
                theme,
                onKeywordChange = { keyword = it }
            )
        }

        if (showCaseItems) {
            val backgroundColor = theme.backgroundColor.adjustBrightness(0.95f)
            BottomSheet(
                title = "选择项目",
                backgroundColor = backgroundColor,
                onBackgroundColor = theme.onBackgroundColor.adjustBrightness(0.95f),
                onDismissRequest = { showCaseItems = false }
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().heightIn(min = 150.dp, max = 600.dp)
                ) {
                    // The row count is read from projectList.size and each row indexes into it, so
                    // the list must not shrink between those two reads.
                    items(viewmodel.projectList.size) {
                        val item = viewmodel.projectList[it]
                        VCenterRow(
                            modifier = Modifier.fillMaxWidth().background(
                                theme.backgroundColor,
                                shape = RoundedCornerShape(8.dp)
                            ).padding(horizontal = 10.dp, vertical = 10.dp).clickable(
                                interactionSource = null,
                                indication = null
                            ) {
                                // Changing projectId changes a key of the first LaunchedEffect,
                                // which reloads the list for the chosen project.
                                projectId = item.projectId
                                showCaseItems = false
                            }
                        ) {
                            // The helper returns a RowScope lambda, which is applied to this row's
                            // scope.
                            CollectRecordsProjectRowLambda(item, theme)(this)
                        }
                        VSpacer(10.dp)
                    }
                    item {
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                }
            }
        }
    }

    private fun refresh(
        refreshAndLoadState: RefreshAndLoadState,
        itemViewModel: CollectRecordsItemViewModel,
        projectId: Int?,
        pageIndex: Int,
        keyword: String?,
        ifRefresh: Boolean
    ) {
        // Both the success and failure callbacks call completeRefreshAndLoad, so the loading state
        // is cleared whether the request succeeds or fails.
        refreshAndLoadState.refreshing.value = ifRefresh
        itemViewModel.getReceivePageList(true, projectId, pageIndex, keyword, { newMark, isFull ->
            refreshAndLoadState.completeRefreshAndLoad()
        }, {
            refreshAndLoadState.completeRefreshAndLoad()
        })
    }
}
