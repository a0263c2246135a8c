/*
 * Draws two equal-width rounded tiles inside the caller's RowScope, with a 16dp gap between them,
 * and fills them with WalletIncomeDetailItem and WalletWithdrawRecordItem. The left tile always
 * opens the income record page. The right tile opens withdrawal records only when Utils.isAuth()
 * is true; otherwise it shows a dialog that leads to real-name authentication. The same theme
 * holder is passed to both item classes, so all three read the Theme through theme.element.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.ext.goZctPage
import com.solmerio.android.promotion.ext.showTitleSureDialog
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import kotlin.jvm.internal.Ref

/**
 * The theme is held in a Ref.ObjectRef, so each read of theme.element gets the Theme stored in the
 * holder at that moment.
 */
class WalletActionRow(private val theme: Ref.ObjectRef<Theme>) {
  @Composable
  operator fun invoke(rowScope: RowScope) {
    // run puts the RowScope in scope, which weight needs; with weight 1F on both tiles, they split
    // whatever width is left after the 16dp spacer.
    rowScope.run {
      // Both entries are clickable without a visual click indication
      VCenterRow(modifier =
          Modifier.weight(1F).background(theme.element.surfaceColor,
              RoundedCornerShape(8.dp)).padding(horizontal = 14.dp, vertical = 12.dp).clickable(
              interactionSource = null, indication = null) {
            Utils.toActivity(Zct.build("/user/income/record/activity"))
          }, content =
          { WalletIncomeDetailItem(theme = theme)(this) })
      HSpacer(size = 16.dp)
      VCenterRow(modifier =
          Modifier.weight(1F).background(theme.element.surfaceColor, RoundedCornerShape(8.dp))
              .padding(horizontal = 14.dp, vertical = 12.dp).clickable(
              interactionSource = null, indication = null) {
                // Withdrawal records require real-name authentication first
                if (Utils.isAuth()) {
                  "/user/withdrawal/record".goZctPage()
                } else {
                  // The title asks the user to finish real-name verification before withdrawing;
                  // the two buttons are "go verify" and "cancel".
                  showTitleSureDialog("提现前请先完成实名认证", submitText = "去实名",
                      cancelText = "取消") {
                    // The confirm handler starts authentication first and then calls dismiss(); no
                    // cancel handler is passed here.
                    Utils.toAuth()
                    dismiss()
                  }
                }
              }, content =
          { WalletWithdrawRecordItem(theme = theme)(this) })
    }
  }
}
