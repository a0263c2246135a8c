/*
 * Builds the home screen: a refreshable, paged list of project items with a header block, and a
 * title bar drawn over the top of the list. HomePage sets up view models for three jobs:
 * HomePageModel supplies the list rows and hasMore, a BannerViewModel fills the top banner, and
 * NoticeModel supplies the notice title, unread count and pop-up notice. Menu and HomeAdBar are
 * rendered inside the list header; Menu reads the NoticeModel handed down to it, while HomeAdBar
 * obtains a second, separately keyed BannerViewModel. List scroll callbacks write three remembered
 * states (bar color, content color, shadow), and the title bar reads them when it recomposes.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.BasisTitleBar
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.data.MenuItem
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.ui.compose.ProjectItem
import com.solmerio.android.promotion.ui.dialog.NoticeV2Dialog
import com.solmerio.android.promotion.utils.H5Pages
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.BannerViewModel
import com.solmerio.android.promotion.viewmodel.HomePageModel
import com.solmerio.android.promotion.viewmodel.NoticeModel

/**
 * Screen entry point; it stacks the title bar above the refresh box inside one Box, so the bar
 * overlays the list instead of pushing it down.
 */
@Composable
fun HomePage() {
    val theme = LocalTheme.current

    val model = viewModel<HomePageModel>()
    // The key keeps this instance apart from the "HomePage_Center" BannerViewModel in HomeAdBar.
    // The factory runs only when the instance is first created, so getBanner(1) is not repeated on
    // recomposition.
    val top = viewModel<BannerViewModel>(key = "HomePage_TOP") {
        BannerViewModel().apply {
            getBanner(1)
        }
    }
    val noticeModel = viewModel<NoticeModel> {
        NoticeModel()
    }
    val context = LocalContext.current

    val state = rememberRefreshAndLoadState()
    val lazyColumnState = rememberLazyListState()
    // These three states are written by the scroll callback and by the theme effect below. Only
    // the title bar reads them.
    val appBarColor = remember { mutableStateOf(Color.Transparent) }
    val barShadow = remember { mutableStateOf(false) }
    val appBarContentColor = remember { mutableStateOf(theme.onBackgroundColor) }

    // When the theme changes, the list jumps back to the top and the bar returns to transparent
    // with no shadow. Without this, the bar would keep colors from the old theme until the next
    // scroll event.
    LaunchedEffect(theme) {
        lazyColumnState.scrollToItem(0)
        // This resets to onBackgroundColor, but the scroll callback uses titleTextColor for
        // offsets of 150 or less. The content color can therefore differ before and after the
        // first scroll.
        appBarContentColor.value = theme.onBackgroundColor
        appBarColor.value = Color.Transparent
        barShadow.value = false
    }

    // Keyed on Unit, so it runs once when HomePage enters composition. The unread count is
    // requested only for a logged-in user. The dialog appears only if lastPopupNotice is non-null
    // when the fetch callback fires.
    LaunchedEffect(Unit) {
        noticeModel.getLatestPlatformNoticeTitle()

        if (Core.isLogin()) noticeModel.getUnreadNum()

        noticeModel.getLatestPopUpNotice {
            noticeModel.lastPopupNotice.value?.let {
                NoticeV2Dialog(getActivity()).show(it)
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // hasMore is passed as a lambda so the box reads the model's current value each time.
        ThemeRefreshAndLoadBox(model.list,
            hasMore = { model.hasMore },
            state,
            onRefreshAndLoad = { isRefresh ->
                model.getHomePage(isRefresh) {
                    // The completion callback ends the refresh or load indicator. On a
                    // pull-to-refresh, the unread count is also refetched, but only for a
                    // logged-in user.
                    state.completeRefreshAndLoad()
                }
                if (isRefresh && Core.isLogin()) noticeModel.getUnreadNum()
            },
            key = { index ->
                model.list[index].id
            },
            listState = lazyColumnState,
            // The title bar fades in over the first 200px of scrolling
            onScroll = { firstVisibleItemIndex, firstVisibleItemScrollOffset ->
                if (firstVisibleItemIndex == 0) {
                    // Reads Theme.theme.value rather than the captured theme, so the lambda uses
                    // the current theme. Example: an offset of 100px gives alpha 0.5, and 300px is
                    // clamped to 1. Once the first item scrolls out of view (index above 0),
                    // nothing is updated and the last values stay.
                    appBarColor.value = Theme.theme.value.backgroundColor.copy(
                        alpha = (firstVisibleItemScrollOffset / 200f).coerceIn(0f, 1f)
                    )
                    // The content-color and shadow switch happens at 150px, before the fade
                    // finishes at 200px. At 160px the background alpha is 0.8, but the text
                    // already uses onBackgroundColor and the shadow is on.
                    if (firstVisibleItemScrollOffset > 150) {
                        appBarContentColor.value = Theme.theme.value.onBackgroundColor
                        barShadow.value = true
                    } else {
                        appBarContentColor.value = Theme.theme.value.titleTextColor
                        barShadow.value = false
                    }
                }
            },
            header = {
                item {
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .background(theme.surfaceColor)
                    ) {
                        // The banner is shown only when the list is non-empty, and only its first
                        // entry is used. An aspect ratio of 1.5 means a 360dp width gives a 240dp
                        // height.
                        if (top.bannerList.size > 0) {
                            GlideNetworkImage(
                                url = top.bannerList[0].banner.toCompleteUrl(),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(1.5f)
                            )
                        }
                        VSpacer(12.dp)
                        // This passes the same NoticeModel that the launch effect filled, so the
                        // strip shows the title and unread count fetched there.
                        Menu(noticeModel)
                    }
                }
                item {
                    VSpacer(12.dp)
                }
                item {
                    HomeAdBar()
                }
                item {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(12.dp)
                            .background(theme.backgroundColor)
                    )
                }
            },
            loadingContent = {
                item {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(12.dp)
                            .background(theme.backgroundColor)
                    )
                }
                item {
                    VSpacer(12.dp)
                }
            },
            footer = {
                item { VSpacer(12.dp) }
            },
        ) {
            // Here `it` is the row index into model.list, which is also used for the item key
            // above.
            Column(
                Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ProjectItem(model.list[it])
            }
        }
        // The bar background is passed as a one-color list holding the current scroll-derived
        // color.
        BasisTitleBar(arrayListOf(appBarColor.value), barShadow.value) {
            HSpacer(8.dp)
            CommonImage(
                R.mipmap.logo, modifier = Modifier
                    .size(26.dp)
                    .clip(RoundedCornerShape(4.dp))
            )
            HSpacer(8.dp)
            Text(
                text = "星云汇",
                fontSize = 13.sp,
                color = appBarContentColor.value,
                fontWeight = FontWeight.Bold,
            )
            HSpacer(10.dp)
            Text(text = "|", color = appBarContentColor.value)
            HSpacer(10.dp)
            Text(
                text = "视频创作变现，收益更强大",
                fontSize = 11.sp,
                color = appBarContentColor.value,
            )
        }
    }
}

/**
 * Quick-link grid plus a notice strip. The item list is rebuilt on every recomposition of this
 * function.
 */
@Composable
fun Menu(model: NoticeModel) {
    val theme = LocalTheme.current

    val items = arrayListOf(
        MenuItem(
            R.mipmap.home_study,
            "教学",
            Zct.build(
                "/homePage", hashMapOf("index" to "2")
            )
        ),
        MenuItem(
            R.mipmap.home_tool,
            "工具",
            H5Pages.buildH5Url(H5Pages.comingSoon, null)
        ),
        MenuItem(R.mipmap.home_income, "收益", Zct.build("/user/wallet")),
        MenuItem(
            R.mipmap.home_association,
            "社群",
            H5Pages.buildH5Url(H5Pages.communityGroup, null)
        ),
    )

    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxSize()
            .background(theme.backgroundColor, RoundedCornerShape(8.dp))
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Every entry first requires Utils.checkLogin() to return true. When it returns false,
            // nothing is navigated here.
            items.forEach { menu ->
                HCenterColumns(modifier = Modifier.clickable {
                    if (Utils.checkLogin()) {
                        // The entry is identified by its display name. A video member goes to the
                        // entry's own link. A non-member, or a null userInfo, is sent to
                        // H5Pages.courseVip instead.
                        if (menu.name == "教学") {
                            if (Core.userInfo.value?.isVideoMember == true) {
                                Utils.toActivity(menu.link)
                            } else {
                                Utils.toActivity(H5Pages.courseVip)
                            }
                        } else Utils.toActivity(menu.link)
                    }
                }) {
                    CommonImage(menu.icon, modifier = Modifier.size(48.dp))
                    VSpacer(2.dp)
                    Text(text = menu.name, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
        VSpacer(12.dp)
        // clickable comes after background and padding in the modifier chain, so the 6dp/4dp
        // padding ring is outside the clickable area. A tap anywhere inside opens the "/notice"
        // route.
        VCenterRow(
            modifier = Modifier
                .fillMaxWidth()
                .background(theme.surfaceColor, RoundedCornerShape(25.dp))
                .padding(horizontal = 6.dp, vertical = 4.dp)
                .clickable {
                    Utils.toActivity(Zct.build("/notice"))
                }) {
            Box(contentAlignment = Alignment.Center) {
                CommonImage(R.mipmap.notice_img)
                Text(
                    text = "公告",
                    modifier = Modifier.padding(horizontal = 10.dp),
                    fontSize = 12.sp,
                    color = Color.White,
                )
            }
            HSpacer(8.dp)
            // weight(1f) lets the title take whatever width is left after the badge and the arrow.
            // It is cut to one line with an ellipsis, so the arrow stays at the row's end.
            Text(
                text = model.latestPlatformNoticeTitle,
                modifier = Modifier.weight(1f),
                fontSize = 13.sp,
                color = theme.tipsTextColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            HSpacer(8.dp)
            // The red dot appears only for a positive unread count. The count is fetched only for
            // logged-in users, so otherwise it shows whatever NoticeModel holds.
            if (model.unreadCount.intValue > 0) {
                Spacer(
                    modifier = Modifier
                        .size(5.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(Color.Red)
                )
                HSpacer(6.dp)
            }
            CommonIcon(R.mipmap.right_arrow, Modifier.size(10.dp), theme.tipsTextColor)
            HSpacer(8.dp)
        }
    }
}

/**
 * Ad grid: the first banner is a left square, and the second and third banners are stacked in a
 * right column of the same size.
 */
@Composable
private fun HomeAdBar() {
    // This is keyed apart from the top banner model so the two instances don't collide. The
    // factory calls getBanner(6) once, when the instance is created.
    val center = viewModel<BannerViewModel>(key = "HomePage_Center") {
        BannerViewModel().apply {
            getBanner(6)
        }
    }

    // Example: on a 360dp-wide screen, the padding leaves 328dp and the spacer 8dp, so each
    // weighted side is 160dp wide. A 160dp square fits under the 166dp row height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(166.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // With an empty list, the left tile is skipped, but the spacer and the weighted right
        // column are still laid out.
        if (center.bannerList.size > 0) {
            center.bannerList[0].let {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .clickable {
                            // A banner whose type is 3 ignores taps. Any other type opens its
                            // content as a link.
                            if (it.type != 3) Utils.toActivity(it.content)
                        },
                    contentAlignment = Alignment.TopStart,
                ) {
                    GlideNetworkImage(
                        url = it.banner.toCompleteUrl(), modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }
        HSpacer(8.dp)
        Column(
            modifier = Modifier
                .weight(1f)
                .aspectRatio(1f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Each present tile has weight 1 in the column. A lone second banner therefore fills
            // the whole column height, and two banners split it around the 8dp gap.
            if (center.bannerList.size > 1) {
                center.bannerList[1].let {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .clickable {
                                if (it.type != 3) Utils.toActivity(it.content)
                            },
                        contentAlignment = Alignment.TopStart,
                    ) {
                        GlideNetworkImage(
                            url = it.banner.toCompleteUrl(), modifier = Modifier.fillMaxSize()
                        )
                    }
                }
            }
            if (center.bannerList.size > 2) {
                center.bannerList[2].let {
                    // The gap sits inside the third-banner branch, so it is only added when a
                    // third banner exists.
                    VSpacer(8.dp)
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .clickable {
                                if (it.type != 3) Utils.toActivity(it.content)
                            },
                        contentAlignment = Alignment.TopStart,
                    ) {
                        GlideNetworkImage(
                            url = it.banner.toCompleteUrl(), modifier = Modifier.fillMaxSize()
                        )
                    }
                }
            }
        }
    }
}
