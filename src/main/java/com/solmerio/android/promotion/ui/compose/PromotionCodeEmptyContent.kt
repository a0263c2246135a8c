/*
 * Shows the placeholder for an empty promotion-code list: a grey message and a fixed-width button.
 * The button opens a form screen, passing the model's projectId under the key "id" when building
 * the route.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.ThemeButton
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.PromotionCodeModel

@Composable
internal fun ColumnScope.PromotionCodeEmptyContent(
    model: PromotionCodeModel,
) {
    Text(
        "暂无推广码",
        Modifier.offset(y = (-20).dp),
        color = Color.Gray.copy(alpha = 0.75f),
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal
    )

    // The Box fixes the button's width at 120dp instead of letting it fill the column.
    Box(Modifier.width(120.dp)) {
        // Opens the form for applying for a promotion code of the current project
        ThemeButton("立即申请", 35.dp) {
            // Zct.build receives the route path and the id map, and its result is passed to
            // Utils.toActivity.
            Utils.toActivity(Zct.build("/project/form/submit", hashMapOf("id" to model.projectId)))
        }
    }
}
