package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.ThemeButton
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.PromotionCodeModel

/**
 * Empty-state body; as a ColumnScope extension it can only be called inside a Column.
 */
class PromotionCodeEmptyContent(private val model: PromotionCodeModel) {
    @Composable
    fun ColumnScope.invoke() {
        // The -20dp offset shifts the text up when drawn but keeps its layout slot.
        Text(
            "暂无推广码",
            modifier = Modifier.offset(y = (-20).dp),
            color = Color.Gray.copy(0.75f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
        )
        Box(
            modifier = Modifier.width(120.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Opens the form submission route, passing model.projectId as "id".
            ThemeButton("立即申请", 35.dp) {
                Utils.toActivity(Zct.build("/project/form/submit", hashMapOf("id" to model.projectId)))
            }
        }
    }
}
