package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

/**
 * Every cell uses weight(1f), so the row splits evenly into two or three cells depending on
 * whether backfillLogNum is present.
 */
private class InfoRowItems(
  private val model: ProjectDetailModel,
  private val theme: Theme
) {

  @Composable
  operator fun RowScope.invoke() {
    HCenterColumns(
        modifier = Modifier
            .weight(1f)
            .clickable {
              // Unlike the other two cells, the income record opens without a login check.
              Utils.toActivity(Zct.build("/user/income/record/project/details", hashMapOf("id" to model.id.value)))
            }
    ) {
      InfoAmountContent(model = model, theme = theme)
    }
    HCenterColumns(
        modifier = Modifier
            .weight(1f)
            .clickable {
              if (Utils.checkLogin()) {
                Utils.toActivity(Zct.build("/project/promotion_code", hashMapOf("id" to model.id.value)))
              }
            }
    ) {
      InfoPromotionContent(model = model, theme = theme)
    }
    // The third cell exists only when statistics and backfillLogNum are both non-null; otherwise
    // two cells share the width.
    model.statisticsDetails.value?.backfillLogNum?.let { backfillLogNum ->
      HCenterColumns(
          modifier = Modifier
              .weight(1f)
              .clickable {
                if (Utils.checkLogin()) {
                  Utils.toActivity(Zct.build("/project/certificate/record", hashMapOf("id" to model.id.value)))
                }
              }
      ) {
        InfoCertificateContent(backfillLogNum = backfillLogNum, theme = theme)
      }
    }
  }

}
