/*
 * Shows the wallet screen: an activity whose content is the top-level UI composable, themed orange
 * with a dark or light variant that follows the system setting. onInitData asks UserWalletManager
 * to update. UI reads UserWalletManager.wallet.value for cumulative, today's and yesterday's
 * income, with safe calls that allow a null wallet. UI places a header of totals over a background
 * image, then a rounded surface card filled by WalletUiThemedSection. The title bar's right slot
 * holds a bill-details link. A preview draws UI with the light orange theme after initialising
 * Global.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.manager.ThemeManager
import com.solmerio.android.promotion.manager.UserWalletManager
import com.solmerio.android.promotion.ui.activity.SuperActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ThemeContainer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.Global
import com.belneno.common.toRMB
import com.solmerio.android.promotion.R

class WalletActivity : SuperActivity() {

    @Composable
    override fun ContentUI() {
        UI()
    }

    @Composable
    override fun customizeTheme(): Theme {
        // isSystemInDarkTheme is read during composition, so the theme is chosen from the system
        // setting at the time this runs.
        return if (isSystemInDarkTheme()) ThemeManager.DARK_ORANGE else ThemeManager.LIGHT_ORANGE
    }

    override fun onInitData() {
        // UI does not wait for this refresh. It reads whatever wallet value the manager holds when
        // it composes.
        UserWalletManager.update()
    }

    override fun onInitEvent() {

    }
}

@Preview
@Composable
private fun PreviewB() {
    // The preview has no activity, so it initialises Global with the composition's context and
    // provides LocalTheme itself, which UI reads first.
    Global.init(LocalContext.current)
    CompositionLocalProvider(LocalTheme provides ThemeManager.LIGHT_ORANGE) {
        UI()
    }
}

@Composable
fun UI() {
    // Every colour below comes from this single theme read, so UI follows whichever theme the
    // activity or the preview provides.
    val theme = LocalTheme.current
    ThemeContainer(title = "我的钱包", backShow = true, rightContent = { BillDetailsLink(theme.surfaceColor, theme.onTitleBarColor) }) {

        // TopStart stacks the header column over the image, so the image acts as a backdrop whose
        // height follows its width under FillWidth.
        Box(contentAlignment = Alignment.TopStart) {
            CommonImage(
                res = R.mipmap.wallet_top_bg, modifier = Modifier.fillMaxWidth(),
                colorFilter = if (theme.isDark) {
                    ColorFilter.tint(theme.secondaryVariant.copy(alpha = 0.5f))
                } else {
                    null
                },
                contentScale = ContentScale.FillWidth
            )
            // 顶部业绩统计
            HCenterColumns(
                Modifier.fillMaxWidth().padding(it),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                VSpacer(16.dp)
                Text(
                    text = "累计已到账收益（元）",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = theme.backgroundColor
                )
                VSpacer(8.dp)
                // Before any wallet is present, the safe call yields null, and toRMB is still
                // invoked on that nullable value. What is shown for null is decided by toRMB.
                val totalIncome = UserWalletManager.wallet.value?.totalIncome
                Text(
                    text = totalIncome.toRMB(),
                    fontSize = 40.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = theme.backgroundColor
                )
                VSpacer(30.dp)
                // 今日收益和昨日收益
                val shape = RoundedCornerShape(8.dp)
                // This Box paints a 0.98-alpha background under the row, so the row's faint
                // gradient lies over an almost opaque base instead of the image.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 0.dp)
                        .background(
                            color = theme.backgroundColor.copy(alpha = 0.98f),
                            shape = shape
                        )
                ) {
                    // Border and gradient are drawn at the row's full size before the 12dp
                    // vertical padding, so only the texts are inset. The gradient fades from
                    // primaryColor at 0.2 alpha at the top to 0.01 at the bottom.
                    VCenterRow(
                        Modifier
                            .fillMaxWidth()
                            .border(
                                color = theme.backgroundColor,
                                width = 0.5.dp,
                                shape = shape
                            )
                            .background(
                                brush = Brush.verticalGradient(
                                    arrayListOf(
                                        theme.primaryColor.copy(alpha = 0.2f),
                                        theme.primaryColor.copy(alpha = 0.01f)
                                    )
                                ), shape = shape
                            )
                            .padding(horizontal = 0.dp, vertical = 12.dp)
                    ) {
                        // weight(1f) on both texts splits the row width equally, and
                        // TextAlign.Center centres each amount within its half.
                        Text(
                            textAlign = TextAlign.Center,
                            text = "今日收益:${UserWalletManager.wallet.value?.todayIncome.toRMB()}元",
                            color = theme.secondaryColor,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.weight(1f)
                        )
                        // Takes the same null path as today's amount: a missing wallet reaches
                        // toRMB as null, and the result sits between the label and the unit.
                        Text(
                            textAlign = TextAlign.Center,
                            text = "昨日收益:${UserWalletManager.wallet.value?.yesterdayIncome.toRMB()}元",
                            color = theme.secondaryColor,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            }
        }
        // 项目收益与活动收益
        HCenterColumns(
            Modifier.fillMaxWidth().padding(16.dp).background(theme.surfaceColor, RoundedCornerShape(16.dp)).padding(16.dp),
            content = { WalletUiThemedSection(theme)(this) }
        )
    }
}
