/*
 * Draws the two footer buttons of a filter bottom sheet inside a row: a narrow reset button and a
 * confirm button three times its width. The caller owns the four MutableState holders and passes
 * them in. Confirm reads their current values at click time and hands them to onSelected, while
 * reset sends four nulls. Both then call onDismissRequest, so the selection callback runs before
 * the sheet is asked to close.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode

import java.time.LocalDateTime

/**
 * Holds no filter state of its own; the selections live in the caller's MutableState objects, so
 * values edited elsewhere in the sheet are read here.
 */
class FilterBottomSheetButtons(
    private val theme: Theme,
    private val onSelected: (Int?, LocalDateTime?, LocalDateTime?, ProjectPromotionCode?) -> Unit,
    private val onDismissRequest: () -> Unit,
    private val status: MutableState<Int?>,
    private val startTime: MutableState<LocalDateTime?>,
    private val endTime: MutableState<LocalDateTime?>,
    private val selectedPromotionCode: MutableState<ProjectPromotionCode?>
) {

    @Composable
    fun RowScope.Content() {
        val primaryColor = theme.primaryColor
        val backgroundColor = theme.backgroundColor
        // Keyed only on the two callbacks, because the lambda reads no filter state. Reset clears
        // the selection only through onSelected; the MutableState holders keep their values.
        val resetClickState = remember(onSelected, onDismissRequest) {
            {
                onSelected(null, null, null, null)
                onDismissRequest()
            }
        }
        // Weights 1 and 3 split the width left after the 16dp spacer, so in a 320dp row reset gets
        // 76dp and confirm gets 228dp.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .background(backgroundColor, RoundedCornerShape(8.dp))
                .border(0.3.dp, primaryColor, RoundedCornerShape(8.dp))
                .clickable(onClick = resetClickState),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "重置",
                color = primaryColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
        HSpacer(16.dp)
        // Not keyed on the state holders, because it reads their .value only when clicked and so
        // always submits the latest selection.
        val confirmClickState = remember(onSelected, onDismissRequest) {
            {
                onSelected(
                    status.value,
                    startTime.value,
                    endTime.value,
                    selectedPromotionCode.value
                )
                onDismissRequest()
            }
        }
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .weight(3f)
                .background(primaryColor, RoundedCornerShape(8.dp))
                .clickable(onClick = confirmClickState),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "确定",
                color = theme.onPrimaryColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
