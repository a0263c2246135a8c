/*
 * Lists short videos that can be narrowed by app, keyword, advertiser and theme. At startup, query
 * parameters from the launching intent seed the filter model, and the advertiser and type lists
 * are requested. The title bar's action opens a bottom sheet built from those lists. A choice
 * there turns the selected positions back into ids on the filter model and reruns the filter from
 * the first page. The search bar writes the keyword, and the refresh-and-load box pages through
 * the model's result list.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.data.FilterData
import com.solmerio.android.promotion.data.FilterItem
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.FilterBottomSheet
import com.solmerio.android.promotion.ui.compose.SearchBar
import com.solmerio.android.promotion.ui.compose.ShortVideoItem
import com.solmerio.android.promotion.viewmodel.ShortVideoFilterModel

class ShortVideoAllActivity : SuperActivity() {
    /**
     * Holds the filter criteria and the result list, and runs the query through filter(refresh).
     */
    val model = ShortVideoFilterModel()
    /**
     * Supplies advertiserList and typeList, whose positions are the indices the filter sheet
     * reports.
     */
    val typeModel = ShortVideoAllModel()
    override fun onInitData() {
        // Runs only when the activity was started with a data URI, and a missing parameter leaves
        // the model's current value unchanged.
        intent.data?.let {
            it.getQueryParameter("appid")?.let { id ->
                model.appId.value = id
            }
            it.getQueryParameter("keyword")?.let { productName ->
                model.productName.value = productName
            }
        }
        // Both lists are requested once, so the sheet shows whatever has arrived by the time it is
        // opened.
        typeModel.getAdvertiserList()
        typeModel.getTypeList()
    }

    override fun onInitEvent() {

    }

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        val refreshState = rememberRefreshAndLoadState()
        // Keeps the selected sheet indices so that reopening the sheet shows the earlier choice,
        // and null means nothing is selected.
        val filterResult1State = remember { mutableStateOf<Int?>(null) }
        val filterResult2State = remember { mutableStateOf<Int?>(null) }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppTitleBar(title = "全部短剧", rightText = "筛选") {
                setExpandCompose {
                    // results[0] matches the first FilterItem and results[1] the second. For
                    // example, picking the third advertiser gives 2, so appId becomes
                    // advertiserList[2].appId, while a null result clears appId, including one
                    // taken from the intent.
                    FilterBottomSheet(
                        title = "高级筛选", data = FilterData(
                            dataset = arrayListOf(
                                FilterItem(
                                    title = "剧场",
                                    list = typeModel.advertiserList.map { it.appName },
                                    selectedIndex = filterResult1State.value
                                ),
                                FilterItem(
                                    title = "题材",
                                    list = typeModel.typeList.map { it.name },
                                    selectedIndex = filterResult2State.value
                                )
                            )
                        ), onFilter = {
                            filterResult1State.value = it.results[0]
                            filterResult2State.value = it.results[1]
                            model.appId.value =  it.results[0]?.let { id -> typeModel.advertiserList[id].appId }
                            model.playletThemeId.value = it.results[1]?.let { id -> typeModel.typeList[id].id }
                            model.filter(true)
                        }, onDismissRequest = {
                            setExpandCompose {}
                        })
                }
            }
            // The initial keyword comes from the intent, and each change calls filter(true), so
            // results restart from the first page on every edit.
            SearchBar(
                initKeyword = model.productName.value ?: "",
                modifier = Modifier.padding(16.dp),
                { Icon(Icons.Default.Search, contentDescription = null) },
                hint = "可通过关键词搜索",
                textSize = 12.sp,
                hintSize = 12.sp,
                padding = PaddingValues(16.dp, 12.dp),
                onChange = { productName ->
                    model.productName.value = productName
                    model.filter(true)
                }, onSearch = {
                    model.filter(true)
                }
            )
            // The refresh flag selects between reloading and appending, and the callback ends the
            // refresh indicator once filtering completes. Rows are keyed by item id.
            ThemeRefreshAndLoadBox(
                dataList = model.list,
                hasMore = { model.hasMore },
                refreshState = refreshState,
                onRefreshAndLoad = { refresh ->
                    model.filter(refresh) { refreshState.completeRefreshAndLoad() }
                },
                getItemKey = { position -> model.list[position].id },
                autoLoadLastCount = 15
            ) { position ->
                ShortVideoItem(position, model.list)
            }
        }
    }

}
