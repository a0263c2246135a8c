/*
 * Shows a searchable list of team members, filtered by join date, with each member's income,
 * secondary count and reward figures. TeamMemberActivity only hosts UI, which reads and writes the
 * filters kept in TeamMemberModel and starts a refresh load whenever the keyword or the join-time
 * range changes. The list box asks the model for more rows and hands completion back to the shared
 * refresh-and-load state. Item draws one Friend as a card. Two previews render a sample card and
 * the whole screen after initialising Global with the preview context.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.parallelogramBackground
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.styleBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.Global
import com.belneno.common.toRMB
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.Friend
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.DateFilterBottomSheet
import com.solmerio.android.promotion.ui.compose.SearchBar

/**
 * Activity whose Compose content is the team member screen. The keyword, time range, count and
 * rows live in TeamMemberModel rather than in the activity.
 */
class TeamMemberActivity : SuperActivity(

) {

    @Composable
    override fun ContentUI() {
        UI()
    }

    override fun onInitData() {

    }

    override fun onInitEvent() {

    }
}

@Composable
private fun UI() {
    // The model is created through viewModel with a factory lambda, so it is scoped to the
    // activity and keeps its filters and rows across recompositions and configuration changes.
    val model = viewModel { TeamMemberModel() }
    val theme = LocalTheme.current
    // Drives the list box's refresh and load indicators. Loads started from the box complete it in
    // their callback.
    val state = rememberRefreshAndLoadState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.surfaceColor)
    ) {
        AppTitleBar(title = "团队数据")
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
        ) {
            VCenterRow(modifier = Modifier.fillMaxWidth()) {
                // Each keystroke stores the keyword in the model and starts a refresh load, so
                // typing three characters starts three refreshes. The IME search action has no
                // extra handler.
                SearchBar(
                    initKeyword = model.keyword.value,
                    modifier = Modifier,
                    onChange = {
                        model.keyword.value = it
                        refresh(model)
                    },
                    hint = "可通过用户ID或者手机号搜索",
                    textSize = 12.sp,
                    hintSize = 12.sp,
                    padding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    onSearch = {},
                    leftContent = {
                        VCenterRow(
                            modifier = Modifier.clickable(interactionSource = null, indication = null) {
                                // The date sheet opens in the hosting SuperActivity's expand slot,
                                // and from any other activity the tap is ignored. The sheet starts
                                // from the range already stored in the model.
                                val activity = getActivity()
                                if (activity is SuperActivity) {
                                    activity.setExpandCompose {
                                        // Confirming writes start and end to the model and starts
                                        // a refresh load. Dismissing clears the slot by setting
                                        // empty content.
                                        DateFilterBottomSheet(
                                            title = "筛选",
                                            initStartTime = model.startTime.value,
                                            initEndTime = model.endTime.value,
                                            onSelected = { start, end ->
                                                model.startTime.value = start
                                                model.endTime.value = end
                                                refresh(model)
                                            },
                                            onDismissRequest = {
                                                activity.setExpandCompose {}
                                            }
                                        )
                                    }
                                }
                            }
                        ) {
                            HSpacer(12.dp)
                            Text(
                                text = "加入时间",
                                fontSize = 12.sp,
                                color = theme.contentTextColor
                            )
                            HSpacer(4.dp)
                            CommonIcon(
                                icon = R.mipmap.down_arrow,
                                modifier = Modifier.size(8.dp),
                                tintColor = theme.contentTextColor
                            )
                        }
                    }
                )
            }
            VSpacer(25.dp)
            // The count comes from the model separately from the loaded rows and is converted with
            // toInt for display. For example, a count of 12 shows as 团队成员（12人）.
            Text(
                text = "团队成员（${model.count.value.toInt()}人）",
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                color = theme.titleTextColor
            )
            // onLoad passes the box's refresh flag to loadData, whose callback completes the
            // state. hasMore is read through a lambda, so the box sees its current value. Rows are
            // keyed by ENTITY_ID.
            ThemeRefreshAndLoadBox(
                list = model.list,
                hasMore = { model.hasMore },
                state = state,
                onLoad = {
                    model.loadData(it) {
                        state.completeRefreshAndLoad()
                    }
                },
                itemKey = {
                    model.list[it].ENTITY_ID
                },
                itemContent = { index ->
                    Column {
                        // The 16dp gap comes before every card, including the first, which also
                        // separates the list from the header above.
                        VSpacer(16.dp)
                        Item(model.list[index])
                    }
                }
            )
        }
    }
}

/**
 * Draws one team member as a rounded card. The top line holds the ID and phone, with an optional
 * left-team badge. Below it are the join time and a three-column stats panel.
 */
@Composable
private fun Item(friend: Friend) {
    val theme = LocalTheme.current
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .background(theme.backgroundColor, RoundedCornerShape(8.dp))
            .padding(16.dp)
    ) {
        VCenterRow {
            // The phone number part is drawn in the tips colour with normal weight
            Text(
                text = ("ID:" + friend.friendId + "  " + friend.friendPhone)
                    .toAnnotatedStringBuilder()
                    .styleBuilder(
                        SpanStyle(
                            color = theme.tipsTextColor,
                            fontWeight = FontWeight.Normal
                        ),
                        friend.friendPhone
                    ).toAnnotatedString(),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                color = theme.titleTextColor
            )
            // The weighted spacer takes the free width and pushes the badge to the right end of
            // the row.
            Spacer(modifier = Modifier.weight(1f))
            // Only status 2 shows the badge; any other value leaves the right side empty.
            if (friend.status == 2) {
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .parallelogramBackground(
                            6f,
                            4.dp,
                            theme.primaryColor.copy(alpha = 0.1f)
                        )
                        .padding(horizontal = 10.dp)
                ) {
                    Text(
                        text = "已离开团队",
                        color = theme.primaryColor,
                        fontSize = 12.sp,
                        fontStyle = FontStyle.Italic
                    )
                }
            }
        }
        VSpacer(8.dp)
        // createdTime is shown as the raw string it holds, such as 1998-02-01 10:00:00 in the
        // preview.
        Text(
            text = "加入时间：" + friend.createdTime,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            color = theme.contentTextColor
        )
        VSpacer(12.dp)
        // Three equal-weight columns show subordinate income, secondary count and my reward. Thin
        // dividers separate them, each 0.5dp wide and 50dp tall with 4dp of space on each side.
        VCenterRow(
            modifier = Modifier
                .fillMaxWidth()
                .background(theme.surfaceColor, RoundedCornerShape(8.dp))
                .padding(horizontal = 12.dp, vertical = 8.dp)
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .weight(1f)
                    .padding(8.dp)
            ) {
                Text(
                    text = "下级收入(元)",
                    fontSize = 13.sp,
                    color = theme.tipsTextColor
                )
                VSpacer(8.dp)
                // The money values go through toRMB, while the label carries the yuan unit.
                Text(
                    text = friend.friendOrderMoney.toRMB(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = theme.warningColor
                )
            }
            HSpacer(4.dp)
            Spacer(
                modifier = Modifier
                    .height(50.dp)
                    .width(0.5.dp)
                    .background(theme.tipsTextColor.copy(alpha = 0.2f))
            )
            HSpacer(4.dp)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .weight(1f)
                    .padding(8.dp)
            ) {
                VCenterRow(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = "次级数量",
                        fontSize = 13.sp,
                        color = theme.tipsTextColor
                    )
                    HSpacer(2.dp)
                }
                VSpacer(8.dp)
                // secondaryNum is shown with plain toString, without money formatting.
                Text(
                    text = friend.secondaryNum.toString(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = theme.warningColor
                )
            }
            HSpacer(4.dp)
            Spacer(
                modifier = Modifier
                    .height(50.dp)
                    .width(0.5.dp)
                    .background(theme.tipsTextColor.copy(alpha = 0.2f))
            )
            HSpacer(4.dp)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .weight(1f)
                    .padding(8.dp)
            ) {
                VCenterRow(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = "我的奖励(元)",
                        fontSize = 13.sp,
                        color = theme.tipsTextColor
                    )
                    HSpacer(2.dp)
                }
                VSpacer(8.dp)
                Text(
                    text = friend.friendReward.toRMB(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = theme.warningColor
                )
            }
        }
    }
}

/**
 * Called after each keyword or time-range change, and passes only the refresh flag true to
 * loadData.
 */
private fun refresh(model: TeamMemberModel) {
    model.loadData(true)
}

@Composable
@Preview
private fun PreviewC() {
    Global.init(LocalContext.current)
    // The sample Friend sets only name, phone and creation time; every other field keeps its
    // constructor default.
    Item(
        Friend(
            friendName = "测试名",
            friendPhone = "13000000000",
            createdTime = "1998-02-01 10:00:00"
        )
    )
}

@Preview
@Composable
private fun PreviewB() {
    // Renders the whole screen, with TeamMemberModel created through viewModel, after the same
    // Global initialisation.
    Global.init(LocalContext.current)
    UI()
}
