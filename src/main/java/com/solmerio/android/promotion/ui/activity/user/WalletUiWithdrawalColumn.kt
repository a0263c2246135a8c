/*
 * Shows the wallet's activity totals and withdrawal controls in a column: a label, the activity
 * income, the activity balance, a button that calls Utils.toWithdrawal with
 * AssetType.PLATFORM_ASSET, and a full-width row holding WalletActionRow. Both amounts are read
 * from UserWalletManager.wallet.value during composition and formatted by toRMB.
 */
package com.solmerio.android.promotion.ui.activity.user

import kotlin.jvm.internal.Ref
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.common.toRMB
import com.solmerio.android.promotion.enums.AssetType
import com.solmerio.android.promotion.manager.UserWalletManager
import com.solmerio.android.promotion.utils.Utils

class WalletUiWithdrawalColumn(private val theme: Theme) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Text(
            text = "总收益（元）",
            color = theme.contentTextColor,
            fontSize = 15.sp
        )
        VSpacer(12.dp)
        Text(
            text = UserWalletManager.wallet.value?.activityIncome.toRMB(),
            color = theme.titleTextColor,
            fontSize = 31.sp,
            fontWeight = FontWeight.SemiBold
        )
        VSpacer(12.dp)
        // The balance text is built by concatenation around the toRMB result, so the prefix and
        // unit suffix stay fixed whatever it returns.
        Text(
            text = "当前余额：" + UserWalletManager.wallet.value?.activityBalance.toRMB() + "元",
            color = theme.titleTextColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )

        VSpacer(12.dp)
        ThemeButton(
            text = "一键提现",
            onClick = {
                Utils.toWithdrawal(AssetType.PLATFORM_ASSET)
            }
        )

        VSpacer(16.dp)
        VCenterRow(
            modifier = Modifier.fillMaxWidth(),
            content = { WalletActionRow(Ref.ObjectRef<Theme>().apply { element = theme })(this) }
        )
    }

}
