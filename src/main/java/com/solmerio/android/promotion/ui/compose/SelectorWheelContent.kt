/*
 * Shows a five-row wheel over texts, starting at selected or at index 0 when selected is null. It
 * mirrors each snapped index into the caller-owned currentIndex, clamped to the list bounds.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.commandiron.wheel_picker_compose.core.WheelPickerDefaults
import com.commandiron.wheel_picker_compose.core.WheelTextPicker
import com.belneno.baseui.theme.Theme

@Composable
internal fun BoxWithConstraintsScope.SelectorWheelContent(
    selected: Int?,
    theme: Theme,
    texts: List<String>,
    currentIndex: MutableIntState
) {
    // Width comes from the BoxWithConstraints scope's maxWidth, which is why this is a scope
    // extension; height is fixed at 280dp.
    val size = DpSize(maxWidth, 280.dp)
    WheelTextPicker(
        startIndex = selected ?: 0,
        size = size,
        texts = texts,
        rowCount = 5,
        selectorProperties = WheelPickerDefaults.selectorProperties(
            shape = RoundedCornerShape(25.dp),
            color = theme.primaryVariant.copy(alpha = 0.1f),
            border = null
        ),
    ) {
        // Clamp the snapped index into the valid range of texts
        currentIndex.intValue = it
        // With three texts (lastIndex 2), a reported 5 becomes 2 and a reported -1 becomes 0. An
        // empty list gives lastIndex -1, so the second check lifts it to 0.
        if (currentIndex.intValue > texts.lastIndex) {
            currentIndex.intValue = texts.lastIndex
        }
        if (currentIndex.intValue < 0) {
            currentIndex.intValue = 0
        }
        currentIndex.intValue
    }
}
