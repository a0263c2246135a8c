/*
 * Shows a short-video search screen whose first search text comes from the "keyword" query
 * parameter of the launching intent's data URI. Submitting the bar, each text change and each
 * tapped history entry all restart the model at page one through search(). ThemeRefreshAndLoadBox
 * then pages further through the same model. The model owns the result list and the hasMore and
 * isNew flags, and the screen only reads them; the refresh state is completed from the model's
 * onComp callback.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.state.RefreshAndLoadState
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.toDp
import com.solmerio.android.promotion.ui.compose.SearchBar
import com.solmerio.android.promotion.ui.compose.SearchHistory
import com.solmerio.android.promotion.ui.compose.ShortVideoItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchShortVideoActivity : SuperActivity() {
    override fun onInitData() {
    }

    override fun onInitEvent() {
    }

    @Composable
    override fun ContentUI() {
        // Null when the intent has no data URI or the URI lacks the parameter; SearchPage then
        // starts with an empty search text.
        val keyword = intent.data?.getQueryParameter("keyword")
        SearchPage(keyword)
    }

}

@Composable
private fun SearchPage(s:String?) {
    val scope = rememberCoroutineScope()
    val theme = LocalTheme.current
    val searchText = remember { mutableStateOf(s ?: "") }
    // Only the onSearch path writes this, so SearchHistory receives submitted keywords, not typed
    // text or tapped history entries.
    val searchKeyword = remember { mutableStateOf("") }

    val model: SearchShortVideoModel = viewModel()
    val refresh = rememberRefreshAndLoadState()
    var searchJob = remember { mutableStateOf<Job?>(null) }


    Column(modifier = Modifier
        .fillMaxSize()
        .background(color = theme.surfaceColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        Box(modifier = Modifier.padding(start = 16.dp, top = WindowInsets.systemBars.getTop(
            LocalDensity.current
        ).toDp(), end = 16.dp, bottom = 0.dp), contentAlignment = Alignment.TopStart){
            // The lambdas are remembered against scope, refresh and model only; the state holders
            // they write are themselves remembered, so the cached lambdas still reach the current
            // values.
            SearchBar(searchText.value, onSearch = remember(scope,refresh,model) {
                { searchText.value = it;
                    // Cancel the previous search before starting a new one
                    searchJob.value?.cancel()
                    searchJob.value = scope.launch {
                        searchKeyword.value = it
                        search(refresh, model, it)
                    }
                } }, onChange = remember(refresh,model) {
                {
                    // Runs a fresh page-one search on each change but does not copy the text into
                    // searchText.
                    search(refresh, model, it)
                }
            })
        }
        VSpacer(16.dp)
        SearchHistory(searchKeyword.value, "KEY_SEARCH_VIDEO_HISTORY", onClick = remember(refresh,model) {
            {
                searchText.value = it
                search(refresh, model, it)
            }
        })

        // The load callback passes its boolean straight through as the refresh flag and reads
        // searchText when it is called, not when it was remembered.
        ThemeRefreshAndLoadBox(model.list, {model.hasMore}, refresh, remember(refresh,model) {
            {
                model.searchVideo(it,searchText.value) {
                    refresh.completeRefreshAndLoad()
                }
            }
        }, { model.list[it].id }, 15, listHeader = remember(model,theme) {
            { if(model.isNew.value)item {

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "新剧预告",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        color = theme.titleTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }

            } }
        }, emptyContent = ComposableSingletonsSearchShortVideoActivity.emptyState) {
            // Each row receives its index together with the whole list.
            ShortVideoItem(it, model.list)
        }
    }


}

/**
 * Shows the refresh indicator first, then always asks for page one; the model calls onComp on
 * success and on failure, so the indicator is cleared either way.
 */
private fun search(state: RefreshAndLoadState, model: SearchShortVideoModel, s:String) {
    state.refreshing.value = true
    model.searchVideo(true, s) {
        state.completeRefreshAndLoad()
    }
}
