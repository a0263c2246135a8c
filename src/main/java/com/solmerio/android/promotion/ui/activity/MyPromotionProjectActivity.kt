/*
 * Shows the user's promotion projects as a paged, pull-to-refresh list of tappable cards. The
 * activity owns one MyPromotionProjectModel. ThemeRefreshAndLoadBox reads its list and hasMore and
 * calls requestPage with a refresh flag. That call forwards to getMyPromotionProjectList, whose
 * completion callback ends the shared refresh/load state. Tapping a card builds a details route
 * with Zct from the project id and opens it through Utils.toActivity.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.StatusLabel
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

class MyPromotionProjectActivity : SuperActivity() {
    /**
     * One model per activity instance holds both the list and the paging flag, and the composable
     * reads it directly.
     */
    private val model = MyPromotionProjectModel()

    /**
     * No data is requested here; every fetch goes through the requestPage lambda below.
     */
    override fun onInitData() {

    }

    override fun onInitEvent() {

    }

    @Composable
    override fun ContentUI() {
        // Remembered across recompositions and shared with the completion callback, so the same
        // state object that shows the indicator is the one told to stop.
        val state = rememberRefreshAndLoadState()
        val theme = LocalTheme.current
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppTitleBar("我的推广")
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // hasMore is passed as a lambda, so the box reads the model's current value
                // whenever it decides whether to load more, not a value captured at composition.
                ThemeRefreshAndLoadBox(
                    list = model.list,
                    hasMore = { model.hasMore },
                    state = state,
                    requestPage = { refresh ->
                        model.getMyPromotionProjectList(refresh) {
                            // Runs only from the model's callback, so the indicator ends after the
                            // request reports back rather than when it is issued.
                            state.completeRefreshAndLoad()
                        }
                    },
                    key = { model.list[it].projectId }
                ) {
                    // The index refers to model.list, the same list handed to the box, and the key
                    // lambda maps it to projectId so rows keep their identity across refreshes.
                    val item = model.list[it]
                    Column {
                        // Modifier order matters: shadow before clip so the shadow is not cut off,
                        // background after clip so the fill follows the rounded corners, and
                        // padding last so it sits inside the coloured area; null indication gives
                        // taps no ripple.
                        VCenterRow(modifier = Modifier
                            .fillMaxWidth()
                            .shadow(1.dp, RoundedCornerShape(8.dp))
                            .clip(RoundedCornerShape(8.dp))
                            .background(theme.backgroundColor)
                            .padding(horizontal = 10.dp, vertical = 12.dp)
                            .clickable(interactionSource = null, indication = null) {
                                // A projectId of 12, for example, yields the parameter map {"id"
                                // to 12} for the "/project/details" route.
                                Utils.toActivity(
                                    Zct.build(
                                        "/project/details", hashMapOf(
                                            "id" to item.projectId
                                        )
                                    )
                                )
                            }) {
                            // The icon field is passed through toCompleteUrl before loading.
                            GlideNetworkImage(
                                item.projectIcon.toCompleteUrl(),
                                Modifier
                                    .size(45.dp)
                                    .clip(RoundedCornerShape(8.dp))
                            )
                            HSpacer(16.dp)
                            // Weight 1f lets this column take the leftover width, which keeps the
                            // trailing text and arrow pinned to the right edge.
                            Column(modifier = Modifier.weight(1f)) {
                                VCenterRow {
                                    Text(
                                        item.projectName,
                                        color = theme.titleTextColor, fontSize = 15.sp,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                    // Only statuses 3 and 4 get a label; any other value shows
                                    // neither the label nor its spacer.
                                    if (item.status == 3 || item.status == 4) {
                                        HSpacer(6.dp)
                                        StatusLabel(item.status)
                                    }
                                }
                                VSpacer(4.dp)
                                Text(
                                    "申请推广数量：" + item.applyLogCount,
                                    color = theme.contentTextColor, fontSize = 12.sp
                                )
                            }
                            Text(
                                "查看详情",
                                color = theme.tipsTextColor, fontSize = 12.sp
                            )
                            HSpacer(4.dp)
                            CommonIcon(R.mipmap.right_arrow, Modifier.size(10.dp), theme.tipsTextColor)
                        }
                        // Adds an 8dp gap below every card, including the last one.
                        VSpacer(8.dp)
                    }
                }
            }
        }
    }

}
