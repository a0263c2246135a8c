/*
 * Lays out a row of up to three stat cells for a project: an amount, a promotion count and, when
 * present, a backfill count. Each cell opens its own route with the project's id when tapped.
 * InfoRowItems is a RowScope extension, so the weight(1f) modifiers split the row width evenly
 * among the cells actually shown. All cell content goes through InfoCell.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.VSpacer
import com.belneno.common.toRMB
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

internal class InfoRowItems(
  private val model: ProjectDetailModel,
  private val theme: Theme
) {

  @Composable
  operator fun RowScope.invoke() {
    HCenterColumns(
        modifier = Modifier
            .weight(1f)
            .clickable {
              // The amount cell navigates with no login check, unlike the other two cells.
              Utils.toActivity(Zct.build("/user/income/record/project/details", hashMapOf("id" to model.id.value)))
            }
    ) {
      InfoAmountContent(model = model, theme = theme)
    }
    HCenterColumns(
        modifier = Modifier
            .weight(1f)
            .clickable {
              // Tapping does nothing unless Utils.checkLogin() returns true.
              if (Utils.checkLogin()) {
                Utils.toActivity(Zct.build("/project/promotion_code", hashMapOf("id" to model.id.value)))
              }
            }
    ) {
      InfoPromotionContent(model = model, theme = theme)
    }
    // With no statistics or a null backfillLogNum the third cell is left out, and the remaining
    // two cells each take half the row.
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

/**
 * Draws the value first in large semibold type, then a 6dp gap, then the smaller label. Callers
 * pass both as ready-made strings.
 */
@Composable
private fun InfoCell(label: String, value: String, theme: Theme) {
  Text(text = value, color = theme.titleTextColor, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
  VSpacer(6.dp)
  Text(text = label, color = theme.tipsTextColor, fontSize = 12.sp)
}

/**
 * projectTotalMoney may be null here because of the safe call, so toRMB is applied to a nullable
 * value.
 */
@Composable
internal fun InfoAmountContent(model: ProjectDetailModel, theme: Theme) =
  InfoCell("项目收益", model.statisticsDetails.value?.projectTotalMoney.toRMB(), theme)

/**
 * Shows 0 when either the statistics object or applyLogNum is missing.
 */
@Composable
internal fun InfoPromotionContent(model: ProjectDetailModel, theme: Theme) =
  InfoCell("我的推广码", "${model.statisticsDetails.value?.applyLogNum ?: 0}", theme)

@Composable
internal fun InfoCertificateContent(backfillLogNum: Int, theme: Theme) =
  InfoCell("回填凭证", "$backfillLogNum", theme)
