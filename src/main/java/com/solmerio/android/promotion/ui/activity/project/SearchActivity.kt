/*
 * Shows a project search screen with a search bar, a search history list and a refreshable, paged
 * project list backed by ProjectListModel. The keyword from the launch URI fills the bar's
 * starting text. Typing is debounced before a search runs. Submitting, picking a history entry, or
 * pulling to refresh or load more query the model at once. Each of these paths ends by calling
 * completeRefreshAndLoad on the shared refresh state.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ui.activity.SuperActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.WindowInsets
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.toDp
import com.solmerio.android.promotion.ui.compose.ProjectItem
import com.solmerio.android.promotion.ui.compose.SearchBar
import com.solmerio.android.promotion.ui.compose.SearchHistory
import com.solmerio.android.promotion.viewmodel.ProjectListModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchActivity : SuperActivity() {

    @Composable
    override fun ContentUI() {
        val keyword = intent.data?.getQueryParameter("keyword")
        SearchPage(keyword)
    }

    override fun onInitData() {
    }

    override fun onInitEvent() {
    }

}

@Composable
private fun SearchPage(projectName: String?) {
    val scope = rememberCoroutineScope()
    val theme = LocalTheme.current
    // searchText follows the bar's text on every keystroke and drives paging. searchKeyword
    // changes only when a debounced search fires, so SearchHistory sees new values only after
    // typing pauses.
    val searchText = remember { mutableStateOf(projectName ?: "") }
    val searchKeyword = remember { mutableStateOf("") }

    val model = viewModel<ProjectListModel>()
    val refreshState = rememberRefreshAndLoadState()
    // Holds the pending debounce job across recompositions, so each keystroke can cancel the one
    // before it.
    val searchJob = remember { mutableStateOf<Job?>(null) }

    // Sets refreshing first so the box shows its refresh state. It then asks for the first page,
    // with true meaning reset as in onRefreshAndLoad, filtered by text.
    fun search(text: String) {
        refreshState.refreshing.value = true
        model.getProjectList(true, searchText = text) {
            refreshState.completeRefreshAndLoad()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.surfaceColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val statusHeight =
            WindowInsets.systemBars.getTop(LocalDensity.current).toDp()
        Box(
            modifier = Modifier.padding(start = 16.dp, top = statusHeight, end = 16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            SearchBar(
                initKeyword = searchText.value,
                onChange = {
                    searchText.value = it
                    // 设置防抖
                    searchJob.value?.cancel()
                    searchJob.value = scope.launch {
                        // For example, typing "a" and then "ab" 500 ms apart cancels the first
                        // job, so only "ab" is searched, 1500 ms after the last keystroke.
                        delay(1500)
                        searchKeyword.value = it
                        // 搜索到 model 里面
                        search(it)
                    }
                },
                onSearch = {
                    search(it)
                },
            )
        }
        VSpacer(16.dp)
        SearchHistory(
            searchKey = searchKeyword.value,
            storeKey = "KEY_SEARCH_PROJECT_HISTORY",
        ) {
            // A chosen history entry goes into the bar and is searched at once, skipping the
            // debounce. searchKeyword is not changed here.
            searchText.value = it
            search(it)
        }

        ThemeRefreshAndLoadBox(
            list = model.list,
            hasMore = { model.hasMore },
            state = refreshState,
            onRefreshAndLoad = { isReset ->
                model.getProjectList(isReset, searchText = searchText.value) {
                    refreshState.completeRefreshAndLoad()
                }
            },
            key = { model.list[it].id },
            emptyContent = ComposableSingletonsSearchActivity.emptyState,
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ProjectItem(model.list[it])
            }
        }
    }
}
