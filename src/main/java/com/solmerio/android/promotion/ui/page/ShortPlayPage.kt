/*
 * Builds the short-play home screen: a themed gradient banner backdrop, a search bar, and a
 * refreshable list of short videos. ShortPlayPage gets a BannerViewModel and a ShortPlayPageModel,
 * asks the banner model for data once on entry, and hands the list model's data and paging calls
 * to ThemeRefreshAndLoadBox. The list's header holds the banner and a menu row, a pinned header
 * links to the full catalogue, and a footer closes the list. Both navigation points go through
 * Utils.checkLogin() before calling Utils.toActivity. ShortTopMenu draws one icon-and-label menu
 * entry.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.toDp
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ui.compose.Banner
import com.solmerio.android.promotion.ui.compose.ShortVideoItem
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.BannerViewModel

/**
 * Screen composable with no parameters; all of its data comes from the two view models it looks up
 * and from LocalTheme.
 */
@Composable
fun ShortPlayPage() {
    val theme = LocalTheme.current
    // Top system-bar inset, read in pixels from WindowInsets and passed through toDp so it can be
    // added to Dp padding below.
    val statusBarDp = WindowInsets.systemBars.getTop(LocalDensity.current).toDp()

    // 1. 获取 BannerViewModel 实例
    val bannerViewModel: BannerViewModel = viewModel(key = "ShortPlayPage") { BannerViewModel() }

    // 2. 获取 ShortPlayPageModel 实例
    val viewModel: ShortPlayPageModel = viewModel(key = "ShortPlayPageModel") { ShortPlayPageModel() }

    //定义StateRefreshAndLoad状态管理上下拉刷新加载状态
    val stateRefreshAndLoad = rememberRefreshAndLoadState()

    // 3. 在 Composable 初始化时，主动调用一次 Banner 接口
    LaunchedEffect(Unit) {
        // Because the key is Unit, this reruns only when the page enters composition again, not on
        // recomposition.
        bannerViewModel.getBanner(5)
    }

    // Children of this Box stack in order, so the gradient block is drawn first and the Column
    // with the search bar and list is drawn over it.
    Box(modifier = Modifier.fillMaxSize()) {
        // 背景
        val gradientColors = run {
            // A theme named "经典红" gets the fixed colour 0xFFFF8C3E as its base; any other theme
            // uses its primaryColor. The ten stops below take that base from alpha 0.7 down to 0.
            val base = if (theme.name == "经典红") Color(0xFFFF8C3E) else theme.primaryColor
            listOf(
                base.copy(alpha = 0.7f),
                base.copy(alpha = 0.6f),
                base.copy(alpha = 0.5f),
                base.copy(alpha = 0.4f),
                base.copy(alpha = 0.3f),
                base.copy(alpha = 0.2f),
                base.copy(alpha = 0.1f),
                base.copy(alpha = 0.08f),
                base.copy(alpha = 0.02f),
                base.copy(alpha = 0f)
            )
        }

        // Height follows the width at 100/280, so a 360dp-wide screen gives a block about 128.6dp
        // tall, with the gradient fading from top to bottom.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(280f / 100f)
                .background(brush = Brush.verticalGradient(gradientColors))
        ) {
            // The image keeps the same 280:100 ratio, but its top padding is the status-bar
            // height, so the artwork starts below the system bar.
            CommonImage(
                resId = R.mipmap.bg_short_play,
                modifier = Modifier.fillMaxWidth().aspectRatio(280f / 100f).padding(11.dp, statusBarDp, 25.dp, 0.dp),
            )
        }
        // Top padding is the status-bar height plus 16dp, e.g. a 24dp bar gives 40dp, so the
        // search bar clears the system bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp, statusBarDp + 16.dp, 16.dp, 16.dp)
        ) {
            // The whole rounded row is the click target for search; the icon and text inside only
            // decorate it.
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(theme.backgroundColor, RoundedCornerShape(30.dp))
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .clickable {
                        // Navigation runs only when Utils.checkLogin() returns true; otherwise
                        // this handler does nothing further.
                        if (Utils.checkLogin()) {
                            Utils.toActivity(
                                Zct.build(
                                    "/project/video/search", hashMapOf(
                                        "keyword" to ""
                                    )
                                )
                            )
                        }
                    }
            ) {
                CommonIcon(
                    resId = R.mipmap.search,
                    modifier = Modifier.size(16.dp),
                    tint = theme.onBackgroundColor.copy(alpha = 0.5f)
                )
                HSpacer(8.dp)
                Text(
                    text = "搜索短剧名称",
                    color = theme.tipsTextColor,
                    fontSize = 13.sp
                )
            }
            VSpacer(16.dp)

            // 下拉刷新上拉加载控件
            ThemeRefreshAndLoadBox(
                list = viewModel.list,
                hasMore = { viewModel.hasMore },
                state = stateRefreshAndLoad,
                onRefreshAndLoad = { viewModel.getList(it) { stateRefreshAndLoad.completeRefreshAndLoad() } },
                key = { viewModel.list[it].id },
                autoLoadLastCount = 15,
                refreshEnabled = true,
                header = {
                    item {
                        Column(modifier = Modifier.fillMaxWidth()) {
                            // Shows bannerViewModel.bannerList, which the getBanner(5) call above
                            // fills. Height is a third of the width (300:100), and the 8dp clip
                            // rounds the corners.
                            Banner(
                                bannerViewModel.bannerList,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(300f / 100f)
                                    .clip(RoundedCornerShape(8.dp)),
                                delayTime = 4000L,
                            )
                            VSpacer(16.dp)
                            // 热门榜单、搜索撞库、刷题记录、热门标签
                            VCenterRow(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // The row scope is passed in as this, so the menu entries it emits
                                // are placed by this SpaceBetween row: the first at the start, the
                                // last at the end, and the gap split evenly between them.
                                ComposableSingletonsShortPlayPageKt.topMenuRow(this)
                            }
                        }
                    }
                    stickyHeader {
                        // This column stays pinned while items scroll under it. Its
                        // theme.backgroundColor background paints behind its content, so scrolled
                        // items are covered by that colour.
                        Column(
                            modifier = Modifier
                                .background(
                                    theme.backgroundColor,
                                    RoundedCornerShape(8.dp)
                                )
                        ) {
                            VSpacer(16.dp)
                            VCenterRow(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Same rule as the search bar: the full-list screen opens
                                        // only when Utils.checkLogin() returns true.
                                        if (Utils.checkLogin()) {
                                            Utils.toActivity(
                                                Zct.build(
                                                    "/project/video/all"
                                                )
                                            )
                                        }
                                    }
                            ) {
                                // The icon is tinted with the theme's primaryColor through a
                                // ColorFilter, so it follows theme changes.
                                CommonImage(
                                    resId = R.mipmap.icon_short_play_all_skits,
                                    modifier = Modifier.size(16.dp),
                                    colorFilter = ColorFilter.tint(theme.primaryColor)
                                )
                                HSpacer(4.dp)
                                Text(
                                    text = "全部短剧",
                                    color = theme.titleTextColor,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                                // The weighted spacer takes all free width, which pushes "查看更多"
                                // and the arrow to the right edge of the row.
                                Spacer(modifier = Modifier.weight(1f))
                                Text(
                                    text = "查看更多",
                                    color = theme.contentTextColor,
                                    fontSize = 13.sp
                                )
                                HSpacer(4.dp)
                                CommonIcon(
                                    resId = R.mipmap.right_arrow,
                                    modifier = Modifier.size(6.dp),
                                    tint = theme.tipsTextColor.copy(alpha = 0.8f)
                                )
                            }
                            VSpacer(16.dp)
                        }
                    }
                },
                footer = {
                    item {
                        // 到底了提示
                        VCenterRow(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // The end-of-list text is drawn at half the alpha of tipsTextColor.
                            Text(
                                text = "—— 已经到底啦 ——",
                                color = theme.tipsTextColor.copy(alpha = 0.5f),
                                fontSize = 12.sp
                            )
                        }
                        // Adds 55dp of empty space below the end text, inside the same footer
                        // item.
                        VSpacer(55.dp)
                    }
                },
                loadingContent = {},
                emptyContent = ComposableSingletonsShortPlayPageKt.emptyState,
                itemContent = {
                    ShortVideoItem(it, viewModel.list, horizontalPadding = 0.dp)
                }
            )
        }
    }
}

/**
 * Emits an image and a label with no wrapping layout, so the caller's scope decides how they are
 * placed; inside a Column they stack, with the 53x65dp image above the 12sp text.
 */
@Composable
fun ShortTopMenu(iconRes: Int, menuTitle: String) {
    val theme = LocalTheme.current
    CommonImage(
        resId = iconRes,
        modifier = Modifier
            .width(53.dp)
            .height(65.dp),
    )
    Text(
        text = menuTitle, color = theme.titleTextColor,
        fontSize = 12.sp,
    )
}
