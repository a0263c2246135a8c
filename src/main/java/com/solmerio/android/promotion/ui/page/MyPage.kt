/*
 * Builds the "my" tab as a Compose screen: a tinted header, a pull-to-refresh scrolling column
 * with the user summary, a wallet panel, an optional banner and a menu card. MyPage holds the
 * refresh flag and the banner view model, and passes the menu list to V2Group, which renders one
 * V2Item per entry. User data is read from Core.userInfo on each composition, so a refresh that
 * updates it redraws MyInfo. Every tap that opens a user page first passes Utils.checkLogin();
 * only the "login now" text skips that check and opens LoginActivity directly.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.FrameAnimation
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.ThemePullToRefreshBox
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.toDp
import com.belneno.common.Global
import com.belneno.common.Tool
import com.belneno.common.startPage
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.data.MenuItem
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.manager.InviteCodeManager
import com.solmerio.android.promotion.ui.activity.LoginActivity
import com.solmerio.android.promotion.ui.compose.Banner
import com.solmerio.android.promotion.utils.H5Pages
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.BannerViewModel
import com.solmerio.android.promotion.viewmodel.UserModel

@Composable
fun MyPage() {
    // The menu is rebuilt on every recomposition. Links come either from H5Pages or from
    // Zct.build, and V2Item decides how to open them by their prefix.
    val menuItems = arrayListOf(
        MenuItem(
            R.mipmap.my_promotion, "我的推广", Zct.build("/project/promotion/my")
        ), MenuItem(R.mipmap.my_new_guide, "新手指南", H5Pages.newGuide), MenuItem(
            R.mipmap.my_business, "商务合作", H5Pages.business
        ), MenuItem(
            R.mipmap.my_exclusive, "专属顾问", H5Pages.consultant
        ), MenuItem(R.mipmap.my_gongzhonghao, "微信公众号", H5Pages.gongzhonghao), MenuItem(
            R.mipmap.my_service, "客服中心", H5Pages.customerService
        ), MenuItem(R.mipmap.my_setting, "设置中心", Zct.build("/user/setting"))
    )

    val theme = LocalTheme.current
    // The key "MyPage" keeps this BannerViewModel apart from other BannerViewModel instances held
    // by the same ViewModelStoreOwner, so another screen's banner list is not shared here.
    val bannerModel = viewModel<BannerViewModel>(key = "MyPage")

    // Keyed on Unit, so getBanner(2) runs once each time MyPage enters composition, not on
    // recomposition or on pull-to-refresh.
    LaunchedEffect(Unit) {
        bannerModel.getBanner(2)
    }

    // Refreshing flag for the pull-to-refresh box; remember keeps it across recompositions but
    // resets it to false when MyPage leaves composition.
    val state = remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.surfaceColor)
    ) {
        // Drawn first, so it sits behind the scrolling content: a 230dp band fading through seven
        // stops of the primary colour, from alpha 0.7 down to 0.
        Box(
            Modifier
                .fillMaxWidth()
                .height(230.dp)
                .background(
                    Brush.verticalGradient(
                        arrayListOf(
                            theme.primaryColor.copy(0.7f),
                            theme.primaryColor.copy(0.5f),
                            theme.primaryColor.copy(0.4f),
                            theme.primaryColor.copy(0.25f),
                            theme.primaryColor.copy(0.1f),
                            theme.primaryColor.copy(0.02f),
                            theme.primaryColor.copy(0.0f),
                        )
                    )
                )
        )
        // Decorative image pinned to the top-right corner of the outer Box, under the refresh
        // content.
        Box(Modifier.align(Alignment.TopEnd)) {
            CommonImage(R.mipmap.my_bg_line)
        }

        // The first argument is the refreshing flag and the second is the refresh action; the
        // spinner stays visible until the updateUserInfo callback clears the flag.
        ThemePullToRefreshBox(
            state.value,
            {
                // Set before the request starts so that a second pull during the update sees
                // refreshing as true. If the callback never runs, the flag stays true.
                state.value = true
                UserModel.updateUserInfo {
                    state.value = false
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
            state = rememberPullToRefreshState()
        ) {
            // The Column scrolls itself inside the refresh box, which lets a pull gesture at the
            // top of the scroll reach the refresh state.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {

                // 用户信息
                MyInfo()

                // 金额信息
                MoneyPanel()
                // The banner is left out entirely for the channel reported by InviteCodeManager.
                // The 5.22 aspect ratio keeps its height tied to the padded width.
                if (!InviteCodeManager.isHuaWeiChannel()) {
                    // banner
                    Banner(
                        bannerModel.bannerList, modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 0.dp)
                            .fillMaxWidth()
                            .aspectRatio(5.22f)
                            .clip(RoundedCornerShape(8.dp)),
                        delayTime = 2500L
                    )
                }

                // 按钮功能区域
                V2Group(menuItems)

                // The bottom spacer keeps the last menu row above the navigation bar. The bar's
                // bottom inset, in pixels, is converted to dp and added to 60dp, so an inset of 0
                // leaves a plain 60dp gap.
                VSpacer(60.dp + WindowInsets.navigationBars.getBottom(LocalDensity.current).toDp())
            }
        }
    }

}

/**
 * The preview initialises Global with the application context before composing MyPage. It runs on
 * each preview composition.
 */
@Preview
@Composable
private fun PreviewB() {
    val context = LocalContext.current.applicationContext
    Global.init(context)
    MyPage()
}


@Composable
private fun MoneyPanel() {
    // The panel is a stack of layers: the background image, an invisible tap target, a corner
    // image and the frame animation drawn on top.
    Box(modifier = Modifier.fillMaxWidth()) {

        CommonImage(
            R.mipmap.mine_yue_bg,
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
            contentScale = ContentScale.FillWidth
        )
        // This empty row only provides a 100dp-high tap target. Because the padding comes before
        // clickable, the left 90dp are not part of the clickable area.
        VCenterRow(modifier = Modifier
            .fillMaxWidth()
            .height(100.dp)
            .padding(start = 90.dp)
            .clickable {
                // The wallet page opens only when checkLogin returns true; otherwise the tap does
                // nothing further here.
                if (Utils.checkLogin()) {
                    Utils.toActivity(Zct.build("/user/wallet"))
                }
            }, Arrangement.Center) {
        }
        CommonImage(
            R.mipmap.look_money, modifier = Modifier
                .padding(top = 13.dp, end = 13.dp)
                .align(Alignment.TopEnd),
            contentScale = ContentScale.FillWidth
        )

        // Sixty frames, wallet_00000 through wallet_00059, in play order. Adding or removing
        // frames only changes this list.
        val frameAnimationList = listOf(
            R.drawable.wallet_00000,
            R.drawable.wallet_00001,
            R.drawable.wallet_00002,
            R.drawable.wallet_00003,
            R.drawable.wallet_00004,
            R.drawable.wallet_00005,
            R.drawable.wallet_00006,
            R.drawable.wallet_00007,
            R.drawable.wallet_00008,
            R.drawable.wallet_00009,
            R.drawable.wallet_00010,
            R.drawable.wallet_00011,
            R.drawable.wallet_00012,
            R.drawable.wallet_00013,
            R.drawable.wallet_00014,
            R.drawable.wallet_00015,
            R.drawable.wallet_00016,
            R.drawable.wallet_00017,
            R.drawable.wallet_00018,
            R.drawable.wallet_00019,
            R.drawable.wallet_00020,
            R.drawable.wallet_00021,
            R.drawable.wallet_00022,
            R.drawable.wallet_00023,
            R.drawable.wallet_00024,
            R.drawable.wallet_00025,
            R.drawable.wallet_00026,
            R.drawable.wallet_00027,
            R.drawable.wallet_00028,
            R.drawable.wallet_00029,
            R.drawable.wallet_00030,
            R.drawable.wallet_00031,
            R.drawable.wallet_00032,
            R.drawable.wallet_00033,
            R.drawable.wallet_00034,
            R.drawable.wallet_00035,
            R.drawable.wallet_00036,
            R.drawable.wallet_00037,
            R.drawable.wallet_00038,
            R.drawable.wallet_00039,
            R.drawable.wallet_00040,
            R.drawable.wallet_00041,
            R.drawable.wallet_00042,
            R.drawable.wallet_00043,
            R.drawable.wallet_00044,
            R.drawable.wallet_00045,
            R.drawable.wallet_00046,
            R.drawable.wallet_00047,
            R.drawable.wallet_00048,
            R.drawable.wallet_00049,
            R.drawable.wallet_00050,
            R.drawable.wallet_00051,
            R.drawable.wallet_00052,
            R.drawable.wallet_00053,
            R.drawable.wallet_00054,
            R.drawable.wallet_00055,
            R.drawable.wallet_00056,
            R.drawable.wallet_00057,
            R.drawable.wallet_00058,
            R.drawable.wallet_00059
        )

        // At 120dp and offset 4dp left and 25dp up, the animation extends past the panel's top
        // edge toward MyInfo.
        FrameAnimation(
            frameAnimationList,
            modifier = Modifier
                .size(120.dp)
                .offset((-4).dp, (-25).dp)
        )
    }
}

@Composable
private fun MyInfo() {
    val theme = LocalTheme.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .padding(top = 25.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A missing user or a null avatar both give "", which selects the placeholder branch.
        val avatar = Core.userInfo.value?.avatar ?: ""
        if (avatar.isEmpty()) {
            // The placeholder has no click handler, so the user page can be reached from the
            // avatar only when an avatar URL exists. A 55dp corner radius on a 55dp box gives a
            // circle.
            Spacer(
                Modifier
                    .size(55.dp)
                    .border(1.dp, theme.surfaceColor, RoundedCornerShape(55.dp))
                    .background(theme.backgroundColor, RoundedCornerShape(55.dp))
            )
        } else {
            // The avatar value is expanded with toCompleteUrl before loading; the clip gives the
            // same circle as the placeholder.
            GlideNetworkImage(
                avatar.toCompleteUrl(),
                modifier = Modifier
                    .size(55.dp)
                    .clip(RoundedCornerShape(55.dp))
                    .clickable {
                        if (Utils.checkLogin()) {
                            Utils.toActivity(Zct.build("/user/info"))
                        }
                    }
            )
        }
        HSpacer(16.dp)
        // This branch uses Core.isLogin, while the avatar above depends only on userInfo. So a
        // stored avatar still shows next to the "login now" text when isLogin is false.
        if (Core.isLogin()) {
            Column(modifier = Modifier.fillMaxWidth()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The weight of 1f lets the name take the remaining width and pushes the
                    // verification chip to the right edge.
                    Text(
                        text = Core.userInfo.value?.name ?: "",
                        modifier = Modifier.weight(1f),
                        color = theme.titleTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    VCenterRow(modifier = Modifier
                        .shadow(1.dp, RoundedCornerShape(15.dp))
                        .background(theme.backgroundColor, RoundedCornerShape(15.dp))
                        .padding(horizontal = 10.dp, vertical = 2.dp)
                        .clickable {
                            if (Utils.checkLogin()) {
                                Utils.toAuthInfo()
                            }
                        }) {
                        // Label choice: authType 1 always shows as verified. For 2 or 3, a null
                        // identityNum selects the unfinished label, for example authType 3 with no
                        // identityNum. Null or any other value falls back to the unverified label.
                        val text = when (Core.userInfo.value?.authType) {
                            1 -> "已实名"
                            2 -> if (Core.userInfo.value?.identityNum == null) "个体工商户认证（未完成）" else "个体工商户已认证"
                            3 -> if (Core.userInfo.value?.identityNum == null) "企业认证（未完成）" else "企业用户已认证"
                            else -> "未实名"
                        }
                        Text(
                            text = text,
                            color = theme.onBackgroundColor,
                            fontSize = 12.sp
                        )
                        HSpacer(4.dp)
                        CommonIcon(
                            R.mipmap.right_arrow,
                            tint = theme.onBackgroundColor,
                            modifier = Modifier.size(5.dp, 8.dp)
                        )
                    }
                }
                // Each field falls back to "" when there is no user info, so the label prefix
                // still renders.
                Text(
                    text = "ID: ${Core.userInfo.value?.id ?: ""}",
                    color = theme.contentTextColor
                )
                VCenterRow {
                    Text(
                        text = "手机号: ${Core.userInfo.value?.phone ?: ""}",
                        color = theme.contentTextColor,
                        fontSize = 12.sp
                    )
                    HSpacer(4.dp)
                    Text(
                        text = "|",
                        color = theme.tipsTextColor,
                        fontSize = 12.sp
                    )
                    HSpacer(4.dp)
                    Text(
                        text = "邀请码: ${Core.userInfo.value?.teamId ?: ""}",
                        color = theme.contentTextColor,
                        fontSize = 12.sp
                    )
                    HSpacer(4.dp)
                    CommonImage(R.mipmap.copy, Modifier
                        .size(10.dp)
                        .clickable {
                            // The copy uses whichever activity ZxActivityTool reports as current
                            // and copies "" when teamId is null, under the clip label
                            // "inviteCode".
                            val activity = ZxActivityTool.currentActivity()
                            Tool.copyToClipboard(activity, Core.userInfo.value?.teamId ?: "", "inviteCode")
                        })
                }
            }
        } else {
            // This is shown when logged out. It opens LoginActivity without going through
            // Utils.checkLogin.
            Text(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .clickable {
                        val activity = ZxActivityTool.currentActivity()
                        activity.startPage(LoginActivity::class.java)
                    },
                text = "立即登录",
                color = theme.titleTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

@Composable
private fun V2Group(list: List<MenuItem>) {
    val theme = LocalTheme.current

    // Modifier order matters here. The -30dp offset pulls the card up over the content above it,
    // the outer 16dp padding sits outside the shadow and background, and the inner horizontal
    // padding insets the rows.
    Column(modifier = Modifier
        .fillMaxWidth()
        .offset(y = (-30).dp)
        .padding(16.dp)
        .shadow(1.dp, RoundedCornerShape(8.dp))
        .background(theme.backgroundColor, RoundedCornerShape(8.dp))
        .padding(horizontal = 16.dp, vertical = 0.dp)) {
        // Dividers go only between items: seven entries draw six HLines, and an empty list draws
        // nothing.
        list.forEachIndexed() { index, menuItem ->
            V2Item(menuItem)

            if (index != list.lastIndex) {
                HLine()
            }
        }
    }
}

@Composable
private fun V2Item(menuItem: MenuItem) {
    val theme = LocalTheme.current

    // Each row is 65dp high and clickable across its full width.
    VCenterRow(
        modifier = Modifier
            .fillMaxWidth()
            .height(65.dp)
            .clickable {
                if (Utils.checkLogin()) {
                    // A link starting with "pages" opens through H5Pages.startH5Page. Any other
                    // link, including what Zct.build returns, goes to Utils.toActivity. Both paths
                    // run only after checkLogin passes.
                    if (menuItem.link.startsWith("pages")) {
                        H5Pages.startH5Page(menuItem.link)
                    } else {
                        Utils.toActivity(menuItem.link)
                    }
                }
            }) {
        CommonImage(menuItem.icon, Modifier.size(20.dp))
        HSpacer(16.dp)
        Text(
            text = menuItem.name,
            modifier = Modifier.weight(1f),
            color = theme.titleTextColor,
        )
        // Trailing arrow with a fixed 10dp size; the weighted text keeps it at the right edge.
        CommonIcon(R.mipmap.right_arrow, modifier = Modifier.size(10.dp), tint = theme.tipsTextColor)
    }
}
