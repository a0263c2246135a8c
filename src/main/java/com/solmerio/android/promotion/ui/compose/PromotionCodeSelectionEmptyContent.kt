/*
 * Tells the user the project has no promotion application yet and offers a button to apply. The
 * button opens the submit form for `model.projectId`.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.PromotionCodeModel

/**
 * 空内容组合
 */
@Composable
fun ColumnScope.PromotionCodeEmptyHint(theme: Theme, model: PromotionCodeModel) {
    //空
    Text(
        text = "当前项目暂未有申请推广信息，请先申请推广成功后再领取投喂视频进行推广。",
        modifier = Modifier.offset(y = (-20).dp), color = theme.titleTextColor, fontSize = 16.sp,
        fontWeight = FontWeight.Normal
    )
    // Builds the "/project/form/submit" route with the project id under the key "id", then passes
    // it to `Utils.toActivity` to open that screen.
    ThemeButton(
        text = "立即申请", onClick = {
            Utils.toActivity(Zct.build("/project/form/submit", hashMapOf("id" to model.projectId)))
        }
    )
}
