/*
 * Renders the project-income panel of the user wallet: a total-income figure, the current balance,
 * a one-tap withdrawal button and two tappable tiles below. Both amounts come from
 * UserWalletManager.wallet.value and are formatted with toRMB. The button and the first tile start
 * navigation directly. The withdrawal-record tile first checks Utils.isAuth and, when that fails,
 * shows a confirmation dialog that leads to real-name verification instead.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.common.toRMB
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.enums.AssetType
import com.solmerio.android.promotion.ext.goZctPage
import com.solmerio.android.promotion.ext.showTitleSureDialog
import com.solmerio.android.promotion.manager.UserWalletManager
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

/**
 * The caller supplies the theme, and every text, tile background and icon tint below takes its
 * colours from it.
 */
internal class WalletProjectIncome(private val theme: Theme) {
    /**
     * Content is declared as a ColumnScope extension, so it can only be called inside a Column,
     * which stacks these children vertically.
     */
    @Composable
    fun ColumnScope.Content() {
        Text(
            "总收益（元）",
            fontSize = 15.sp,
            color = theme.contentTextColor
        )
        VSpacer(12.dp)
        // The wallet is read with a safe call, so a missing wallet passes null to toRMB, and
        // whatever toRMB returns for null is what gets shown.
        Text(
            UserWalletManager.wallet.value?.projectIncome.toRMB(),
            fontSize = 31.sp,
            fontWeight = FontWeight.SemiBold,
            color = theme.titleTextColor
        )
        VSpacer(12.dp)
        Text(
            "当前余额：${UserWalletManager.wallet.value?.projectBalance.toRMB()}元",
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            color = theme.titleTextColor
        )
        VSpacer(12.dp)
        // Withdrawal always requests AssetType.PROJECT_ASSET, which ties this button to project
        // funds only.
        ThemeButton(text = "一键提现", onClick = {
            Utils.toWithdrawal(AssetType.PROJECT_ASSET)
        })
        VSpacer(16.dp)
        VCenterRow(
            Modifier.fillMaxWidth()
        ) {
            // Both tiles use weight(1f), so they split what is left after the 16dp spacer equally;
            // in a 360dp row, each gets 172dp. The null indication removes any press feedback.
            VCenterRow(
                Modifier
                    .weight(1f)
                    .background(
                        theme.surfaceColor, RoundedCornerShape(8.dp)
                    )
                    .padding(14.dp, 12.dp)
                    .clickable(interactionSource = null, indication = null) {
                        Utils.toActivity(Zct.build("/user/income/record/project"))
                    }
            ) {
                Text(
                    "收益明细",
                    fontSize = 13.sp,
                    color = theme.contentTextColor
                )
                // The weighted spacer pushes the arrow icon to the tile's right edge.
                Spacer(Modifier.weight(1f))
                CommonIcon(
                    R.mipmap.right_arrow, Modifier.size(10.dp), theme.contentTextColor
                )
            }
            HSpacer(16.dp)
            VCenterRow(
                Modifier
                    .weight(1f)
                    .background(
                        theme.surfaceColor, RoundedCornerShape(8.dp)
                    )
                    .padding(14.dp, 12.dp)
                    .clickable(interactionSource = null, indication = null) {
                        // The withdrawal record opens only when Utils.isAuth() returns true;
                        // otherwise the user is offered verification.
                        if (Utils.isAuth()) {
                            "/user/withdrawal/record".goZctPage()
                        } else {
                            showTitleSureDialog("提现前请先完成实名认证", submitText = "去实名", cancelText = "取消") {
                                // Verification is started first, and then dismiss() on the dialog
                                // lambda's receiver is called.
                                Utils.toAuth()
                                dismiss()
                            }
                        }
                    }
            ) {
                Text(
                    "提现记录",
                    fontSize = 13.sp,
                    color = theme.contentTextColor
                )
                Spacer(Modifier.weight(1f))
                CommonIcon(
                    R.mipmap.right_arrow, Modifier.size(10.dp), theme.contentTextColor
                )
            }
        }
    }
}
