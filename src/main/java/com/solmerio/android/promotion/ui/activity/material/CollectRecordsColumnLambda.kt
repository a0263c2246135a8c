/*
 * Builds the collect-records body: a padded search-bar row above a refreshing, paging list whose
 * rows CollectRecordsItemLambda draws. CollectRecordsHeader remembers the keyword, the picker flag
 * and the project id, and passes the same MutableState objects down. The search bar writes them,
 * and the load callbacks read their current values when a load fires. Every load ends with
 * completeRefreshAndLoad, on success or on failure.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.state.RefreshAndLoadState
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.utils.StringUtils

internal class CollectRecordsColumnLambda(
    private val itemModel: CollectRecordsItemViewModel,
    private val state: RefreshAndLoadState,
    private val projectTypeIndex: Int,
    private val keywordValue: MutableState<String?>,
    private val showCaseItems: MutableState<Boolean>,
    private val theme: Theme,
    private val projectId: MutableState<Int?>,
) {

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    operator fun invoke(
        columnScope: ColumnScope
    ) {
        VCenterRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 12.dp),
            content = { CollectRecordsSearchBar(keywordValue, showCaseItems, theme).run { Content() } }
        )

        val items = itemModel.recordItemList
        // hasMore is a lambda, so the box reads itemModel.hasMore each time it checks. The key
        // falls back to the row index when returnNullIfEmpty gives null for the id; for example, a
        // row with no id at position 3 gets key 3.
        ThemeRefreshAndLoadBox(
            list = items,
            hasMore = { itemModel.hasMore.value },
            state = state,

            onRefreshAndLoad = { isRefresh ->
                itemModel.getReceivePageList(
                    refresh = isRefresh,
                    projectId = projectId.value,
                    passBack = projectTypeIndex,
                    keyword = keywordValue.value,
                    onComp = { _, _ ->
                        state.completeRefreshAndLoad()
                    },
                    onFail = { state.completeRefreshAndLoad() }
                )
            },
            key = { index ->
                StringUtils.returnNullIfEmpty(itemModel.recordItemList[index].id) ?: index
            },
            emptyContent = {},
            itemContent = { CollectRecordsItemLambda(itemModel, theme, projectTypeIndex)(this, it) }
        )
    }
}

/**
 * Header and list of one page: keeps the search keyword and the project picker flag as state for
 * CollectRecordsColumnLambda and reports their changes to the page.
 */
@Composable
internal fun ColumnScope.CollectRecordsHeader(
    itemModel: CollectRecordsItemViewModel,
    state: RefreshAndLoadState,
    projectTypeIndex: Int,
    projectId: Int?,
    onShowCaseItems: () -> Unit,
    theme: Theme,
    onKeywordChange: (String) -> Unit,
) {
    val keywordValue = remember { mutableStateOf<String?>(null) }
    val showCaseItems = remember { mutableStateOf(false) }
    val projectIdValue = remember { mutableStateOf(projectId) }
    // This is copied on every recomposition because remember keeps only the first projectId.
    // Without this write, a later load would still send the old id.
    projectIdValue.value = projectId
    // Runs only when the keyword changes. The initial null is skipped, and setting the same text
    // twice does not run it again.
    LaunchedEffect(keywordValue.value) { keywordValue.value?.let(onKeywordChange) }
    // showCaseItems works as a one-shot signal. It is reset to false before onShowCaseItems runs,
    // so the search bar can set it to true again to fire once more. The relaunch caused by the
    // reset does nothing.
    LaunchedEffect(showCaseItems.value) {
        if (showCaseItems.value) {
            showCaseItems.value = false
            onShowCaseItems()
        }
    }
    CollectRecordsColumnLambda(itemModel, state, projectTypeIndex, keywordValue, showCaseItems, theme, projectIdValue)(this)
}

/**
 * Reloads one page's records; both outcomes complete the refresh state.
 */
internal fun invokeRefresh(
    state: RefreshAndLoadState,
    itemModel: CollectRecordsItemViewModel,
    projectId: MutableState<Int?>,
    projectTypeIndex: Int,
    keywordValue: MutableState<String?>,
    refresh: Boolean,
) {
    // Marks the state as refreshing only when refresh is true. The arguments are then passed by
    // position, in the same order as the named call in CollectRecordsColumnLambda, with
    // projectTypeIndex as passBack.
    state.refreshing.value = refresh
    itemModel.getReceivePageList(refresh, projectId.value, projectTypeIndex, keywordValue.value, { _, _ ->
        state.completeRefreshAndLoad()
    }, {
        state.completeRefreshAndLoad()
    })
}
