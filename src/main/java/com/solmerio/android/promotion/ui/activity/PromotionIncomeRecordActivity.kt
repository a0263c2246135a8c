package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.activity.ThemeActivity
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.localTheme
import com.belneno.common.format
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.activity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.SelectorDateBottomSheet
import java.time.LocalDateTime

class PromotionIncomeRecordActivity : SuperActivity() {
    private val model = PromotionIncomeRecordModel()

    @Composable
    override fun ContentUI() {
        val refreshAndLoadState = rememberRefreshAndLoadState()
        val theme = localTheme.current
        // The selected month is held in remembered state so the picker, the label and every list
        // request read the same value.
        val nowTime = remember { mutableStateOf(LocalDateTime.now()) }
        HCenterColumns(Modifier.fillMaxSize()) {
            AppTitleBar("平台活动收益明细")
            VCenterRow(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            ) {
                Text(
                    "平台活动累计收入明细",
                    color = theme.titleTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.weight(1f))
                VCenterRow(
                    Modifier.clickable(interactionSource = null, indication = null) {
                        // Only a ThemeActivity can host the bottom sheet; in any other host a tap
                        // does nothing.
                        if (activity is ThemeActivity) {
                            val themeActivity = activity as ThemeActivity
                            themeActivity.setExpandCompose {
                                // A null pick falls back to the current time. Refreshing is set
                                // before the reload so the indicator shows, and the reload always
                                // restarts the list for the new month. Dismissing replaces the
                                // expanded content with an empty composable.
                                SelectorDateBottomSheet(
                                    nowTime = nowTime.value,
                                    onCommit = {
                                        nowTime.value = it ?: LocalDateTime.now()
                                        refreshAndLoadState.refreshing.value = true
                                        model.getPlatformActivityIncomeDetails(
                                            isRefresh = true,
                                            date = nowTime.value
                                        ) {
                                            refreshAndLoadState.completeRefreshAndLoad()
                                        }
                                    },
                                    onDismissRequest = { themeActivity.setExpandCompose { } }
                                )
                            }
                        }
                    }
                ) {
                    // Only year and month are shown, although the value also carries day and time.
                    Text(
                        format(nowTime.value, "yyyy-MM"),
                        color = theme.tipsTextColor,
                        fontSize = 12.sp
                    )
                    HSpacer(2.dp)
                    CommonIcon(R.mipmap.right_arrow, Modifier.size(12.dp), theme.tipsTextColor)
                }
            }
            // hasMore is passed as a lambda so it is read fresh on each check. Items are keyed by
            // ENTITY_ID.
            ThemeRefreshAndLoadBox(
                model.list,
                { model.hasMore },
                refreshAndLoadState,
                {
                    // The first argument tells refresh from load-more. Every page request passes
                    // the selected month, so paging never mixes months.
                    model.getPlatformActivityIncomeDetails(it, date = nowTime.value) {
                        refreshAndLoadState.completeRefreshAndLoad()
                    }
                },
                { model.list[it].ENTITY_ID }
            ) {
                model.list[it].Item()
            }
        }
    }

    override fun onInitEvent() {
    }

    override fun onInitData() {
    }
}
