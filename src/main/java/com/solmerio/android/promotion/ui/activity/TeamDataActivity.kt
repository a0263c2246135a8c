/*
 * Shows a team-data screen in which TeamDataActivity hosts TeamDataPage. TeamDataPage asks
 * TeamDataViewModel once for member counts and builds a tab strip and a HorizontalPager from
 * teamPeopleList, falling back to two fixed titles while that list is empty. Tabs and pager stay
 * in step through pagerState and model.selectedIndex: a tap scrolls the pager and sets the index,
 * and a swipe changes currentPage, which an effect writes back. SubordinateItem draws one member's
 * card, whose subordinate count can open that member's secondary list.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.click
import com.belneno.baseui.component.parallelogramBackground
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.Global
import com.belneno.common.toRMB
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.entity.project.ProjectUserTeamData
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.TeamDataViewModel
import kotlinx.coroutines.launch

/**
 * All UI comes from TeamDataPage; the data and event hooks are left empty because the page's view
 * model starts its own loading.
 */
class TeamDataActivity : SuperActivity() {

    @Composable
    override fun ContentUI() {
        TeamDataPage()
    }

    override fun onInitData() {

    }

    override fun onInitEvent() {
    }
}

/**
 * 团队数据Compose页面
 */
@Composable
@Preview
fun PreviewTeamDataActivity() {
    // Global is set up with the preview's context before TeamDataPage is built.
    Global.init(LocalContext.current)
    TeamDataPage()
}

/**
 * 团队数据页面Compose组件
 */
@Composable
fun TeamDataPage(
    model: TeamDataViewModel = viewModel()
) {
    val theme = LocalTheme.current
    val coroutineScope = rememberCoroutineScope()

    // 监听列表数据变化，防止IndexOutOfBoundsException
    val list = model.teamPeopleList.collectAsState()
    
    // 使用remember来缓存动态标签列表
    val dynamicTabs = remember(list.value) {
        if (list.value.isNotEmpty()) {
            list.value
        } else {
            listOf("下级成员", "次级成员")
        }
    }
    
    // 初始页索引不超过最后一个标签
    val safeInitialPage = minOf(model.selectedIndex.value, dynamicTabs.size - 1)
    
    // 创建PagerState，使用dynamicTabs的大小作为pageCount
    val pagerState = rememberPagerState(
        initialPage = safeInitialPage,
        pageCount = { dynamicTabs.size }
    )

    // Keyed on Unit, so the count request runs once while the page stays in composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        model.getUserTeamPeopleCount()
    }
    
    // 监听页面变化
    LaunchedEffect(pagerState.currentPage) {
        // Keyed on currentPage, so a swipe copies the new page into selectedIndex; the range check
        // skips pages outside the current titles.
        if (pagerState.currentPage >= 0 && pagerState.currentPage < dynamicTabs.size) {
            model.selectedIndex.value = pagerState.currentPage
        }
    }

    HCenterColumns(
        modifier = Modifier.fillMaxSize()
    ) {

        // The two 20dp spacers together leave a 40dp gap above the tab strip.
        VSpacer(20.dp)

        VSpacer(20.dp)

        // 使用自定义的 TabRow 实现，完全控制样式
        VCenterRow(
            modifier = Modifier
                .padding(14.dp, 0.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(theme.surfaceColor, RoundedCornerShape(10.dp))
                .padding(2.dp)
        ) {
            // Each title gets weight 1f, so the tabs share the strip's width equally; the
            // highlight follows pagerState.currentPage, so it also moves on swipes.
            dynamicTabs.forEachIndexed { index, title ->
                val isSelected = pagerState.currentPage == index
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(
                            if (isSelected) theme.surfaceColorWithDark else Color.Transparent,
                            RoundedCornerShape(8.dp)
                        )
                        .click {
                            // 点击切换页面
                            if (index < dynamicTabs.size) {
                                // scrollToPage suspends, so it runs in the remembered scope and
                                // jumps without animation; selectedIndex is set at once rather
                                // than waiting for the page effect.
                                coroutineScope.launch {
                                    pagerState.scrollToPage(index)
                                }
                                model.selectedIndex.value = index
                            }
                        }
                        .padding(vertical = 10.dp, horizontal = 2.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = title,
                        fontSize = 13.sp,
                        color = if (isSelected) theme.primaryColor else theme.tipsTextColor,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
        }

        // HorizontalPager 实现左右切换
        if (dynamicTabs.isNotEmpty()) {
            androidx.compose.foundation.pager.HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { pageIndex ->
                if (pageIndex < dynamicTabs.size) {
                    val title = dynamicTabs[pageIndex]
                    // The page is chosen by title: "下级成员", with or without the loaded count, gets
                    // the direct-subordinate list; every other title gets the secondary list.
                    if (title.startsWith("下级成员")) {
                        TeamDataTabPage(0, theme)
                    } else {
                        TeamDataTabPage(1, theme)
                    }
                } else {
                    // A 1dp spacer fills any page index beyond the current titles.
                    Spacer(modifier = Modifier.height(1.dp))
                }
            }
        } else {
            Spacer(modifier = Modifier.height(1.dp))
        }
    }
}

/**
 * Draws one member's card: ID and phone with a tag when status is 2, join time, then three equal
 * columns for income, subordinate count and contribution.
 */
@Composable
fun SubordinateItem(
    data: ProjectUserTeamData,
) {
    val theme = LocalTheme.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(theme.backgroundColor, RoundedCornerShape(8.dp))
            .padding(start = 14.dp, top = 20.dp, end = 14.dp, bottom = 14.dp)
    ) {
        VCenterRow {
            // A null phone prints as an empty string after the ID.
            Text(
                text = "ID:${data.friendId}  ${data.phone ?: ""}".toAnnotatedStringBuilder()
                    .toAnnotatedString(),
                color = theme.titleTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The weighted spacer pushes the status tag to the row's end.
            Spacer(Modifier.weight(1f))
            // Only status 2 shows the "已离开团队" tag; every other value shows nothing.
            if (data.status == 2) {
                Box(
                    modifier = Modifier
                        .parallelogramBackground(6f, 4.dp, theme.primaryColor.copy(0.1f))
                        .padding(horizontal = 10.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "已离开团队",
                        fontWeight = FontWeight.SemiBold,
                        fontStyle = FontStyle.Italic,
                        fontSize = 12.sp,
                        color = theme.primaryColor
                    )
                }
            }
        }
        VSpacer(11.dp)
        // A null createdTime leaves the label with nothing after it.
        Text(
            text = "加入时间：${data.createdTime ?: ""}",
            color = theme.contentTextColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal
        )

        VSpacer(13.dp)

        VCenterRow(
            Modifier
                .fillMaxWidth()
                .background(theme.surfaceColor, RoundedCornerShape(8.dp))
                .padding(horizontal = 12.dp, vertical = 8.dp)
        ) {

            // The three columns each take weight 1f and are separated by 0.5dp dividers with 4dp
            // on either side.
            Column(modifier = Modifier
                .weight(1f)
                .padding(8.dp)) {
                Text(text = "下级收入(元)", color = theme.tipsTextColor, fontSize = 13.sp)
                VSpacer(8.dp)
                Text(
                    text = data.friendTotalAmount.toRMB(),
                    color = theme.primaryColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            HSpacer(4.dp)

            Spacer(
                Modifier
                    .height(50.dp)
                    .width(0.5.dp)
                    .background(theme.tipsTextColor.copy(0.2f))
            )

            HSpacer(4.dp)

            Column(modifier = Modifier
                .weight(1f)
                .padding(8.dp)) {

                VCenterRow(Modifier.fillMaxWidth().click {
                    // The tap opens the "/user/secondary" route with this member's friendId as
                    // secondaryId only when the member has subordinates; at zero it does nothing.
                    if (data.subordinateFriendCount > 0) {
                        Utils.toActivity(
                            Zct.build(
                                "/user/secondary",
                                hashMapOf("secondaryId" to data.friendId.toString())
                            )
                        )
                    }
                }) {
                    Text(text = "下级用户(人)", color = theme.tipsTextColor, fontSize = 13.sp)
                    HSpacer(4.dp)
                    Icon(
                        Icons.Rounded.ChevronRight,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = theme.visibleTextColor
                    )
                }


                VSpacer(8.dp)
                Text(
                    text = "${data.subordinateFriendCount}",
                    color = theme.primaryColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            HSpacer(4.dp)

            Spacer(
                Modifier
                    .height(50.dp)
                    .width(0.5.dp)
                    .background(theme.tipsTextColor.copy(0.2f))
            )

            HSpacer(4.dp)


            Column(modifier = Modifier
                .weight(1f)
                .padding(8.dp)) {
                VCenterRow(Modifier.fillMaxWidth()) {
                    Text(text = "下级贡献(元)", color = theme.tipsTextColor, fontSize = 13.sp)
                    HSpacer(4.dp)
                    // The help icon opens an info dialog explaining the contribution figure.
                    QuestionHelpIcon(size = 14.dp, tint = theme.visibleTextColor) {
                        showInfoDialog("下级目前贡献总收益(元)")
                    }
                }

                VSpacer(8.dp)
                Text(
                    text = data.myRewardTotalAmount.toRMB(),
                    color = theme.primaryColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }

    }
}

/**
 * Small "?" icon that runs [onClick] when tapped.
 */
@Composable
private fun QuestionHelpIcon(size: Dp, tint: Color, onClick: () -> Unit) {
    // The size is applied to both width and height of the mipmap icon, and the click goes on the
    // same modifier, so the whole icon area is tappable.
    CommonIcon(R.mipmap.what, Modifier.size(size).click(onClick = onClick), tint)
}
