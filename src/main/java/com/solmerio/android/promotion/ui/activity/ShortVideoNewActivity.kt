/*
 * Shows a title bar, a fixed banner and a list of short video items that the user can refresh and
 * page, all backed by ShortVideoNewModel. The list box asks the model for data through getList
 * with the flag it supplies. The model's completion callback then tells the shared refresh state
 * to stop its indicator.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.ShortVideoItem

class ShortVideoNewActivity : SuperActivity() {

    val model = ShortVideoNewModel()

    override fun onInitEvent() {}

    override fun onInitData() {}

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        val refreshLoadState = rememberRefreshAndLoadState()
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppTitleBar("新剧预告")
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .background(Color(0xFFFFF0F0)), contentAlignment = Alignment.Center) {
                Text(text = "新剧预告，抢先获得素材，爆款更简单", color = Color(0xFFFF3B3B), fontSize = 14.sp, fontWeight = FontWeight.Medium)
            }
            // Both the rows and hasMore are read from the model. hasMore is passed as a lambda, so
            // the box reads its current value each time instead of the value captured at
            // composition.
            ThemeRefreshAndLoadBox(
                model.list,
                { model.hasMore },
                refreshLoadState,
                {
                    // refreshLoadState is completed only from this callback, so the indicator
                    // stays up until the model reports that the request has finished.
                    model.getList(it) {
                        refreshLoadState.completeRefreshAndLoad()
                    }
                },
                {
                    // Keys each row by its video id, so rows keep their identity when the model
                    // rebuilds the list.
                    model.list[it].id
                },
                15,
                false,
                {
                    // The 10 dp spacer is added as its own lazy list item, separate from the video
                    // rows.
                    item {
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                }
            ) { index ->
                ShortVideoItem(index, model.list)
            }
        }
    }
}
