/*
 * Shows the user's collected short videos in a refreshable, load-more list backed by
 * ShortVideoCollectModel. A title-bar toggle switches every item into edit mode. Refresh and load
 * requests go to model.getList, whose callback finishes the shared list state. Items removed in
 * edit mode are taken straight out of model.list.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.ShortVideoItem

class ShortVideoCollectActivity : SuperActivity() {

    /**
     * Built directly as a field, so each activity object gets its own model and list.
     */
    val model = ShortVideoCollectModel()

    override fun onInitEvent() {

    }

    /**
     * Nothing is loaded here; the first request comes from the list's refresh/load callback.
     */
    override fun onInitData() {

    }

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        val state = rememberRefreshAndLoadState()
        // Remembered across recompositions; flipped by the title bar and read by every item.
        val isEdit = remember { mutableStateOf(false) }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The right label reads 完成 while editing and 收藏管理 otherwise, and a tap flips isEdit.
            AppTitleBar(
                title = "我的收藏",
                rightText = if (isEdit.value) "完成" else "收藏管理",
                onRightClick = {
                    isEdit.value = !isEdit.value
                }
            )
            // Rows are keyed by item id, so removing one in edit mode keeps the others' identity.
            // onUpdateDataSet removes the item from the same list passed as dataProvider.
            ThemeRefreshAndLoadBox(
                dataProvider = model.list,
                isHasMore = { model.hasMore },
                state = state,
                onRefreshAndLoad = { isRefresh ->
                    model.getList(isRefresh) {
                        // Finishing the state is left to the model, which runs this callback.
                        state.completeRefreshAndLoad()
                    }
                },
                key = {
                    model.list[it].id
                },
                autoLoadLastCount = 15,
                header = {
                    item {
                        Column {
                            // A 5dp gap above the first video, supplied as the list header.
                            Spacer(
                                modifier = Modifier
                                    .height(5.dp)
                            )
                        }
                    }
                }
            ) { index ->
                ShortVideoItem(
                    index,
                    list = model.list,
                    isEdit = isEdit.value,
                    onUpdateDataSet = {
                        model.list.remove(it)
                    }
                )
            }
        }
    }

}
