/*
 * Builds the home screen: a pull-to-refresh lazy list with a top banner, a menu grid with a notice
 * strip, a three-slot ad block and a paged project list, with a title bar and a floating
 * consultant image drawn over it. HomePageV2 owns the screen state and passes HomePageModel and
 * NoticeModel into Menu, while it and AdBar each get their own keyed BannerViewModel. One
 * LaunchedEffect loads menus, notices and the first page, then watches the list layout to tint the
 * title bar and to ask for the next page once the last item is on screen. A next-page request is
 * skipped while either the refresh or the loading flag is set.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.BasisTitleBar
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemePullToRefreshBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.manager.InviteCodeManager
import com.solmerio.android.promotion.ui.compose.ProjectItem
import com.solmerio.android.promotion.ui.dialog.NoticeV2Dialog
import com.solmerio.android.promotion.utils.H5Pages
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.BannerViewModel
import com.solmerio.android.promotion.viewmodel.HomePageModel
import com.solmerio.android.promotion.viewmodel.NoticeModel

/**
 * Shows up to three banners: a square on the left and a column of one or two slots on the right,
 * each only if the list is long enough.
 */
@Composable
fun AdBar() {
    // The key "HomePage_Center" keeps this instance apart from the "HomePage_TOP" one in
    // HomePageV2. The factory runs only when no instance exists yet for that key, so getBanner(6)
    // is not called again on recomposition.
    val bannerModel = viewModel<BannerViewModel>(key = "HomePage_Center") {
        BannerViewModel().apply { getBanner(6) }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(166.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        //左侧广告位
        if (bannerModel.bannerList.isNotEmpty()) {
            // The first banner fills the left square. If the list is empty there is no left slot,
            // and the spacer and the right column take the whole row.
            bannerModel.bannerList[0].let {
                Box(
                    modifier = Modifier
                        .weight(1f)  // 每张均分50%的宽度
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .clickable {
                            // A banner of type 3 is drawn but does nothing when tapped; any other
                            // type opens its content through Utils.toActivity.
                            if (it.type != 3) {
                                Utils.toActivity(it.content)
                            }
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    it.banner.toCompleteUrl().GlideNetworkImage(
                        modifier = Modifier
                            .fillMaxSize()
                    )
                }
            }
        }
        // This 8dp gap is always placed, even when there is no left banner.
        8.dp.HSpacer()

        //右侧区域：两张竖向排列的广告位
        Column(
            modifier = Modifier
                .weight(1f)  // 每张均分50%的宽度
                .aspectRatio(1f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //上方广告位
            if (bannerModel.bannerList.size > 1) {
                bannerModel.bannerList[1].let {
                    Box(
                        modifier = Modifier
                            .weight(1f)  // 每个Box占用一半高度
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .clickable {
                                if (it.type != 3) {
                                    Utils.toActivity(it.content)
                                }
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        it.banner.toCompleteUrl().GlideNetworkImage(
                            modifier = Modifier
                                .fillMaxSize()
                        )
                    }
                }
            }

            // The bottom slot and its 8dp gap appear only with a third banner. With exactly two,
            // the upper Box's weight lets it fill the whole column height.
            if (bannerModel.bannerList.size > 2) {
                //下方广告位
                bannerModel.bannerList[2].let {
                    8.dp.VSpacer()
                    Box(
                        modifier = Modifier
                            .weight(1f)  // 每个Box占用一半高度
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .clickable {
                                if (it.type != 3) {
                                    Utils.toActivity(it.content)
                                }
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        it.banner.toCompleteUrl().GlideNetworkImage(
                            modifier = Modifier
                                .fillMaxSize()
                        )
                    }
                }
            }
        }
    }
}

/**
 * Root of the home screen. It owns the title bar colours, the scroll index, the refresh and
 * loading flags and the consultant image offset.
 */
@Composable
fun HomePageV2() {
    val theme = LocalTheme.current
    val model = viewModel<HomePageModel>()
    // This is a different instance from AdBar's because the key differs. getBanner(1) runs once,
    // when the instance is created.
    val bannerModel = viewModel<BannerViewModel>(key = "HomePage_TOP") {
        BannerViewModel().apply { getBanner(1) }
    }
    val noticeModel = viewModel<NoticeModel> {
        NoticeModel()
    }
    // The list state is shared by the scroll-restore effect, the layout watcher and the
    // LazyColumn.
    val state = rememberLazyListState()
    var appBarColor by remember {
        mutableStateOf(Color.Transparent)
    }
    var barShadow by remember {
        mutableStateOf(false)
    }
    var appBarContentColor by remember {
        mutableStateOf(theme.onBackgroundColor)
    }
    var loading by remember {
        mutableStateOf(false)
    }
    var refresh by remember {
        mutableStateOf(false)
    }
    // This holds only the first visible item index, not its pixel offset. It lets a theme change
    // scroll back to about the same place.
    var lastScrollIndex by remember {
        mutableStateOf(0)
    }
    // Target x offset of the consultant image: 90dp while a finger is down on the list, 0dp
    // otherwise.
    var targetValue by remember {
        mutableStateOf(0.dp)
    }
    // Eases the consultant image between 0dp and 90dp over 300ms with no delay.
    val animValue by animateDpAsState(
        targetValue = targetValue,
        animationSpec = tween(300, 0),
        label = "tween delay"
    )
    // 主题变化时恢复上次滚动位置并重置标题栏
    LaunchedEffect(theme) {
        // This also runs on first composition, when lastScrollIndex is still 0. The title bar is
        // reset to transparent and only becomes opaque again on the next layout change.
        state.scrollToItem(lastScrollIndex)
        appBarContentColor = theme.onBackgroundColor
        appBarColor = Color.Transparent
        barShadow = false
    }
    // Keyed on Unit, so it runs once while the screen stays composed. It never finishes, because
    // the collect at the end keeps suspending.
    LaunchedEffect(Unit) {
        model.loadMenus()
        noticeModel.getLatestPlatformNoticeTitle()
        // The unread count is fetched only when logged in.
        if (Core.isLogin()) {
            noticeModel.getUnreadNum()
        }
        // The callback reads lastPopupNotice and shows a dialog only when it is non-null.
        noticeModel.getLatestPopUpNotice {
            noticeModel.lastPopupNotice.value?.let { notice ->
                NoticeV2Dialog(getActivity()).show(notice)
            }
        }
        // Setting refresh before the first getHomePage(true) stops the layout watcher below from
        // starting a next-page load while the first page is still on its way.
        refresh = true
        model.getHomePage(true) {
            refresh = false
        }
        // Emits each time the list layout changes, for example on scrolling or when items are
        // added.
        snapshotFlow {
            state.layoutInfo
        }.collect { layoutInfo ->
            lastScrollIndex = state.firstVisibleItemIndex
            // The bar counts as scrolled once any pixel of the first item is off screen. It then
            // turns white with a shadow, and at the very top it goes back to transparent.
            val scrolled = state.firstVisibleItemIndex > 0 || state.firstVisibleItemScrollOffset > 0
            appBarColor = if (scrolled) Color.White else Color.Transparent
            barShadow = scrolled
            // 滚动到底部时加载下一页
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // Example: banner, header, two projects and the footer spinner make 5 items. When
            // index 4 is visible, 4 >= 5 - 1 holds and page two is requested. With an empty list
            // (banner, header, loading row = 3 items) the same check fires as soon as index 2
            // shows, unless refresh is still true.
            if (!loading && !refresh && layoutInfo.totalItemsCount > 0 &&
                lastVisibleIndex >= layoutInfo.totalItemsCount - 1
            ) {
                // Set before the call so the next layout change cannot queue a second next-page
                // request. The callback clears it.
                loading = true
                model.getHomePage(false) {
                    loading = false
                }
            }
        }
    }
    // Content here is stacked: the LazyColumn first, then the title bar and the consultant image
    // drawn over it.
    ThemePullToRefreshBox(
        refresh,
        {
            // Pull-to-refresh reloads the first page and, when logged in, the unread count. The
            // loading flag is not checked here.
            refresh = true
            model.getHomePage(true) {
                refresh = false
            }
            if (Core.isLogin()) {
                noticeModel.getUnreadNum()
            }
        },
        Modifier
            .fillMaxSize()
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(theme.surfaceColor)
                .pointerInput(Unit) {
                    // 按住列表时将顾问入口移出，松开后复位
                    awaitPointerEventScope {
                        // Watches every pointer event on the list for as long as the modifier
                        // stays attached.
                        while (true) {
                            val event = awaitPointerEvent()
                            // Any pressed pointer moves the image 90dp right, so much of its 135dp
                            // width goes past the end edge. Releasing brings it back to 0.
                            targetValue = if (event.changes.any { it.pressed }) 90.dp else 0.dp
                        }
                    }
                },
            state = state,
        ) {
            // Item 0 is the top banner, built from the first entry of the "HomePage_TOP" banner
            // list. If that list is empty, the item stays but draws nothing.
            item {
                bannerModel.bannerList.getOrNull(0)?.let {
                    it.banner.toCompleteUrl().GlideNetworkImage(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                if (it.type != 3) {
                                    Utils.toActivity(it.content)
                                }
                            }
                    )
                }
            }
            // Item 1 groups the menu grid, the ad block and the project list header.
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(theme.surfaceColor)
                ) {
                    Menu(model, noticeModel)
                    AdBar()
                    VCenterRow(Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp)) { ProjectListHeader(theme) }
                }
            }
            // With no projects the list shows a single row with a spinner and a text instead of
            // project items. This is also what appears before the first page arrives.
            if (model.list.isEmpty()) item {
                val currentTheme = LocalTheme.current
                Row(
                    Modifier
                        .fillMaxSize()
                        .background(currentTheme.surfaceColor)
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    CircularProgressIndicator(
                        color = currentTheme.onBackgroundColor,
                        modifier = Modifier.size(12.dp)
                    )
                    2.dp.HSpacer()
                    Text(
                        text = stringResource(R.string.base_color2ba67ec790b2),
                        color = currentTheme.onBackgroundColor,
                        fontSize = 12.sp
                    )
                }
            } else {
                // One item per project, each padded 16dp at the sides and 4dp above and below.
                items(model.list.size) { index ->
                    Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
                        ProjectItem(model.list[index])
                    }
                }
                // A trailing spinner under the projects, shown while more pages may follow.
                item {
                    if (model.list.isNotEmpty()) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(theme.surfaceColor)
                                .padding(16.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(
                                color = theme.onBackgroundColor,
                                modifier = Modifier.size(12.dp)
                            )
                        }
                    }
                }
            }
        }
        // Title bar whose background and shadow follow the scroll watcher. Its icon tint changes
        // only when the theme changes.
        BasisTitleBar(
            colors = arrayListOf(appBarColor),
            shadow = barShadow
        ) {
            CommonIcon(R.mipmap.home_title, Modifier.size(24.dp), appBarContentColor)
        }
        // Floating consultant entry at the bottom end, raised by 100dp. Its x offset comes from
        // the press animation.
        CommonImage(
            R.mipmap.home_consultant,
            Modifier
                .width(135.dp)
                .aspectRatio(2.09f)
                .align(Alignment.BottomEnd)
                .padding(bottom = 10.dp)
                .offset(x = animValue, y = (-100).dp)
                .clickable {
                    // The consultant page opens only when Utils.checkLogin() passes.
                    if (Utils.checkLogin()) {
                        H5Pages.startH5Page(H5Pages.consultant)
                    }
                },
        )
    }
}

/**
 * Draws the menu grid in rows of four and, below it, a notice strip that shows the latest platform
 * notice title.
 */
@Composable
fun Menu(model: HomePageModel, noticeModel: NoticeModel) {
    val theme = LocalTheme.current
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .background(
                    theme.backgroundColor,
                    RoundedCornerShape(8.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Example: 6 menus give rows of 4 and 2.
            val menuList = model.menus.chunked(4)  // 每行4个

            menuList.forEach { rowItems ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween, // 均匀分布
                    verticalAlignment = Alignment.Top
                ) {
                    // If the channel check on InviteCodeManager passes, a menu titled "团队" is
                    // rewritten in place to "收益" and now points to the wallet path. Because the
                    // item itself changes, the check no longer matches it on later recompositions.
                    rowItems.forEach { item ->
                        if (InviteCodeManager.isHuaWeiChannel() && item.title == "团队") {
                            item.title = "收益"
                            item.content = Zct.build("/user/wallet")
                        }
                        // Each entry opens its content only when Utils.checkLogin() passes.
                        HCenterColumns(
                            Modifier.padding(16.dp).clickable {
                                if (Utils.checkLogin()) Utils.toActivity(item.content)
                            }
                        ) {
                            item.icon.toCompleteUrl().GlideNetworkImage( modifier = Modifier.size(48.dp))
                            2.dp.VSpacer()
                            Text(text= item.title,fontSize = 14.sp, fontWeight = FontWeight.Medium)
                        }
                    }
                    // 填充空白占位符让所有行宽度一致
                    repeat(4 - rowItems.size) {
                        // Runs 4 - rowItems.size times, so the 2-item row in the example gets 2
                        // empty boxes and keeps four slots under SpaceBetween.
                        Box(
                            modifier = Modifier
                                .padding(4.dp)
                                .size(48.dp)
                        )
                    }
                }
            }
        }
        //公告背景图
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp),
            contentAlignment = Alignment.Center
        ) {
            // The background image is stretched to the strip's size through matchParentSize and
            // FillBounds.
            Image(
                painter = painterResource(R.mipmap.bg_home_announcement),
                contentDescription = "公告背景",
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds
            )
            // Tapping anywhere on the strip opens the notice list path, but only when
            // Utils.checkLogin() passes.
            VCenterRow(
                Modifier.fillMaxWidth().padding(8.dp).clickable {
                    if (Utils.checkLogin()) Utils.toActivity(Zct.build("/notice"))
                }
            ) {
                Box(
                    contentAlignment = Alignment.Center // 内容居中显示（默认居中）
                ) {
                    CommonImage(resId = R.mipmap.notice_img)
                    Text(
                        text = "公告",
                        modifier = Modifier.padding(horizontal = 10.dp),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                5.dp.HSpacer()
                // Takes the width left over after the label, "全部" and the arrow, so a long title
                // is cut with an ellipsis instead of pushing them out.
                ConstraintLayout(
                    modifier = Modifier
                        .weight(1f)
                        .background(Color.White, RoundedCornerShape(30.dp))
                        .padding(horizontal = 15.dp)
                ) {
                    // The title is pinned to the start and centred vertically inside the white
                    // pill.
                    val noticeTitle = createRef()
                    Text(
                        text = "${noticeModel.latestPlatformNoticeTitle}",
                        modifier = Modifier.constrainAs(noticeTitle) {
                            start.linkTo(parent.start)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        },
                        color = theme.tipsTextColor,
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                4.dp.HSpacer()
                // This label and the arrow after it have fixed sizes, so only the title area above
                // shrinks.
                Text(text = "全部", color = theme.tipsTextColor, fontSize = 12.sp, overflow = TextOverflow.Ellipsis)
                4.dp.HSpacer()
                CommonIcon(R.mipmap.right_arrow, modifier = Modifier.size(10.dp), tint = theme.tipsTextColor)
            }
        }
    }
}
