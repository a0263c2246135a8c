/*
 * Shows a searchable, paged list of team data for the id passed in the "secondaryId" query
 * parameter. The id is written to the view model's friendId during composition, so it is already
 * set when the LaunchedEffect starts the first load. Every request then goes through
 * getUserTeamData with friendType 1 and the last submitted keyword. The view model owns
 * teamDataList and hasMore; this screen only raises the refreshing flag and clears it through
 * loadState.completeRefreshAndLoad() from either callback.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.state.RefreshAndLoadState
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.Global
import com.belneno.common.log.debugLog
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.SearchBar
import com.solmerio.android.promotion.ui.compose.SecondaryItem
import com.solmerio.android.promotion.viewmodel.TeamDataListViewModel

class SecondaryActivity : SuperActivity() {
    override fun onInitData() {

    }

    override fun onInitEvent() {
    }

    @Composable
    override fun ContentUI() {
        // Null when there is no data URI or no such parameter; the page then leaves friendId as it
        // was.
        val keyword = intent.data?.getQueryParameter("secondaryId")
        SecondarySearchPage(keyword)
    }

}

@Preview
@Composable
fun PreviewSecondaryActivity() {
    // Global is initialised with the preview context before the page is composed.
    Global.init(LocalContext.current)
    SecondarySearchPage("001")
}

@Composable
private fun SecondarySearchPage(
    userId: String?,
    viewModel: TeamDataListViewModel = viewModel()
) {
    if (userId != null) {
        // Runs on every recomposition, not just once. "001" parses to 1; a non-numeric id gives
        // null.
        viewModel.friendId.value = userId.toIntOrNull()
    }
    val theme = LocalTheme.current
    val loadState = rememberRefreshAndLoadState()
    val keywordValue = remember { mutableStateOf("") }

    // Sets refreshing to isFresh, so a non-fresh load does not show the refresh indicator; both
    // callbacks end the load, whichever one the request calls.
    fun postTeamData(
        loadState: RefreshAndLoadState,
        model: TeamDataListViewModel,
        keywordValue: MutableState<String>,
        isFresh: Boolean
    ) {
        //开启加载
        loadState.refreshing.value = isFresh
        model.getUserTeamData(
            refresh = isFresh,
            friendType = 1,
            keyword = keywordValue.value,
            null,
            null,
            { _, _ ->
                loadState.completeRefreshAndLoad()
            }, {
                loadState.completeRefreshAndLoad()
            }
        )
    }

    // Keyed on Unit, so this first fresh load runs once when the page enters composition, with the
    // empty keyword, and not on each recomposition.
    LaunchedEffect(Unit) {
        postTeamData(loadState, viewModel, keywordValue, true)
    }
    HCenterColumns(modifier = Modifier.fillMaxSize()) {
        //标题
        AppTitleBar("次级数据")
        //搜索
        VCenterRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 12.dp)
        ) {
            // onChange does nothing, so typing alone never queries; only a submit stores a new
            // keyword and refreshes.
            SearchBar(
                initKeyword = keywordValue.value ?: "",
                modifier = Modifier,
                leftContent = {
                },
                hint = "可通过用户ID或者手机号搜索",
                textSize = 12.sp,
                hintSize = 12.sp,
                padding = PaddingValues(horizontal = 16.dp, vertical = 13.dp),
                onSearch = {
                    keywordValue.value = it
                    postTeamData(loadState, viewModel, keywordValue, true)
                },
                onChange = {
                }
            )
        }
        // hasMore is read through a lambda, so the box gets its value when it asks. onLoadMore
        // repeats postTeamData's request with its boolean as the refresh flag but leaves
        // refreshing untouched.
        ThemeRefreshAndLoadBox(
            data = viewModel.teamDataList,
            addNewData = { viewModel.hasMore.value },
            refreshAndLoadState = loadState,
            onLoadMore = {
                debugLog("加载更多 ")
                viewModel.getUserTeamData(refresh = it,
                    friendType = 1,
                    keyword = keywordValue.value,
                    null,
                    null,
                    { _, _ ->
                        loadState.completeRefreshAndLoad()
                    }, {
                        loadState.completeRefreshAndLoad()
                    })
            },
            listItemId = {
                viewModel.teamDataList[it].friendId
            },
            emptyContent = {
            }
        ) {
            // Rows are keyed by friendId; the content looks its row up in teamDataList by the
            // given index.
            val item = viewModel.teamDataList[it]
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .background(theme.backgroundColor),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                SecondaryItem(item)
                // A 13 dp strip in surfaceColor ends each row as the gap before the next; padding
                // comes before background, so backgroundColor fills only the inner width.
                Spacer(
                    modifier =
                        Modifier
                            .height(13.dp)
                            .fillMaxWidth()
                            .background(theme.surfaceColor)
                )
            }
        }
    }
}
