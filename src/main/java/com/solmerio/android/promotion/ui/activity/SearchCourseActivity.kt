/*
 * Shows a course search screen whose starting keyword comes from the launching intent's data URI.
 * Typing is debounced before it triggers a search, while submitting or tapping a history entry
 * searches at once. Every search goes through the same model and a shared refresh/load state, and
 * the list box pages through the model's results using whatever text is currently in the input.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.state.RefreshAndLoadState
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.toDp
import com.solmerio.android.promotion.ui.compose.CourseItem
import com.solmerio.android.promotion.ui.compose.SearchBar
import com.solmerio.android.promotion.ui.compose.SearchHistory
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 搜课程在此接收跳转
 */
class SearchCourseActivity : SuperActivity() {
    override fun onInitData() {

    }

    override fun onInitEvent() {

    }

    @Composable
    override fun ContentUI() {
        // Null when the intent has no data or the URI has no keyword parameter, which the page
        // treats as empty input.
        SearchPage(intent.data?.getQueryParameter("keyword"))
    }
}

@Composable
private fun SearchPage(keyword: String?) {
    val coroutineScope = rememberCoroutineScope()
    val theme = LocalTheme.current

    // inputKeyword follows every keystroke, while searchKeyword changes only after the debounce
    // fires and is what SearchHistory receives.
    val inputKeyword = remember { mutableStateOf(keyword ?: "") }
    val searchKeyword = remember { mutableStateOf("") }
    val searchCourseModel = viewModel<SearchCourseModel>()
    val refreshAndLoadState = rememberRefreshAndLoadState()
    // Holds the pending debounce coroutine so the next keystroke can cancel it.
    val searchJob = remember { mutableStateOf<Job?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.surfaceColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The top padding is the system bar inset converted to dp, which keeps the search bar
        // below the status bar.
        Box(
            modifier = Modifier.padding(
                top = WindowInsets.systemBars
                    .getTop(LocalDensity.current).toDp(),
                start = 16.dp, end = 16.dp
            )
        ) {
            SearchBar(
                initKeyword = inputKeyword.value,
                onChange = remember(coroutineScope, refreshAndLoadState, searchCourseModel) {
                    {
                        inputKeyword.value = it
                        // Cancelling the pending job means only the last edit searches: typing "a"
                        // then "ab" within 1500 ms drops the "a" job, and only "ab" is searched.
                        searchJob.value?.cancel()
                        // Debounce: search only after typing has paused
                        searchJob.value = coroutineScope.launch {
                            delay(1500)
                            searchKeyword.value = it
                            search(refreshAndLoadState, searchCourseModel, it)
                        }
                    }
                },
                onSearch = remember(refreshAndLoadState, searchCourseModel) {
                    {
                        search(refreshAndLoadState, searchCourseModel, it)
                    }
                }
            )
        }

        VSpacer(16.dp)

        SearchHistory(
            searchKey = searchKeyword.value, storeKey = "KEY_SEARCH_COURSE_HISTORY",
            onClick = remember(refreshAndLoadState, searchCourseModel) {
                {
                    inputKeyword.value = it
                    search(refreshAndLoadState, searchCourseModel, it)
                }
            }
        )

        ThemeRefreshAndLoadBox(
            list = searchCourseModel.list,
            hasMore = remember(searchCourseModel) { { searchCourseModel.hasMore } },
            state = refreshAndLoadState,
            onRefreshAndLoad = remember(searchCourseModel, refreshAndLoadState) {
                {
                    // it is the refresh flag from the box; the keyword is read from inputKeyword
                    // at call time, so paging uses the text now in the bar.
                    searchCourseModel.searchCourse(it, inputKeyword.value) {
                        refreshAndLoadState.completeRefreshAndLoad()
                    }
                }
            },
            key = remember(searchCourseModel) { { searchCourseModel.list[it].id } },
            emptyContent = ComposableSingletonsSearchCourseActivity.emptyState
        ) {
            val course = searchCourseModel.list[it]
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(theme.backgroundColor)
                    .padding(horizontal = 16.dp, vertical = 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                CourseItem(course)
                HLine()
            }
        }
    }
}

/**
 * Marks the state as refreshing before the request so the indicator shows, and always starts from
 * the first page; the completion callback ends the refresh or load.
 */
private fun search(
    refreshAndLoadState: RefreshAndLoadState,
    searchCourseModel: SearchCourseModel,
    keyword: String
) {
    refreshAndLoadState.refreshing.value = true
    searchCourseModel.searchCourse(true, keyword) {
        refreshAndLoadState.completeRefreshAndLoad()
    }
}
