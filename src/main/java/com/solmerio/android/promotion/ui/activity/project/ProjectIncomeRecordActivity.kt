package com.solmerio.android.promotion.ui.activity.project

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
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.format
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.SelectorDateBottomSheet
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

import java.time.LocalDateTime

class ProjectIncomeRecordActivity : SuperActivity() {

    private val model = ProjectIncomeRecordModel()

    override fun onInitData() {
    }

    override fun onInitEvent() {
    }

    @Composable
    override fun ContentUI() {
        val refreshAndLoadState = rememberRefreshAndLoadState()
        val theme = LocalTheme.current
        // Held in remembered state so a new pick redraws the month label; it starts at the current
        // date.
        val projectDate = remember {
            mutableStateOf(LocalDateTime.now())
        }
        HCenterColumns(Modifier.fillMaxSize()) {
            AppTitleBar(tips = "项目收益明细", rightOperate = "订单记录", showBack = false, endContent = {
                Utils.toActivity(Zct.build("/project/order/record"))
            })
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, top = 16.dp)
            ) {
                Text(text = "项目累计收入明细", fontWeight = FontWeight.SemiBold, fontSize = 16.sp, color = theme.titleTextColor)
                Spacer(modifier = Modifier.weight(1f))
                // Opens a month picker in the activity's expandable sheet; picking a month reloads the list
                VCenterRow(modifier = Modifier.clickable {
                    val fragmentActivity = getActivity()
                    // Only a ThemeActivity host has the expandable sheet; on any other host the
                    // click does nothing.
                    if (fragmentActivity is ThemeActivity) {
                        fragmentActivity.setExpandCompose {
                            // A null pick falls back to the current date, so the label and the
                            // query always have a month.
                            SelectorDateBottomSheet(projectDate.value, { date ->
                                projectDate.value = date ?: LocalDateTime.now()
                                // Raise the refresh flag before requesting so the list shows it is
                                // reloading; the callback clears it once the request finishes.
                                refreshAndLoadState.refreshing.value = true
                                // Passing true reloads from the start for the newly picked month
                                // instead of appending to the previous month's rows.
                                model.getProjectIncomeDetails(true, projectDate.value) {
                                    refreshAndLoadState.completeRefreshAndLoad()
                                }
                            }, match = false, onDismissRequest = {
                                fragmentActivity.setExpandCompose {}
                            })
                        }
                    }
                }) {
                    Text(
                        text = format(projectDate.value, "yyyy-MM"),
                        fontSize = 12.sp,
                        color = theme.tipsTextColor
                    )
                    HSpacer(2.dp)
                    CommonIcon(resId = R.mipmap.right_arrow, modifier = Modifier.size(12.dp), tinit = theme.tipsTextColor)
                }
            }
            // Both pull-to-refresh and load-more read projectDate at call time, so further pages
            // continue the month currently shown.
            ThemeRefreshAndLoadBox(
                data = model.list,
                hasMoreDataState = { model.hasMore },
                stateView = refreshAndLoadState,
                onRefreshAndLoad = { refresh ->
                    model.getProjectIncomeDetails(refresh, projectDate.value) {
                        refreshAndLoadState.completeRefreshAndLoad()
                    }
                },
                getItemKey = {
                    model.list[it].projectId
                }
            ) {
                Item(projectIncome = model.list[it])
            }
        }
    }
}
