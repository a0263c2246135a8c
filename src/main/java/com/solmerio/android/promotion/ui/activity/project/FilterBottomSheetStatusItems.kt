package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.theme.Theme

/**
 * Selection is matched by status value, so items sharing a value highlight together; a tap writes
 * that value into the shared state.
 */
@Composable
fun FlowRowScope.FilterBottomSheetStatusItems(statusList: ArrayList<StatusItem>, status: MutableState<Int?>, theme: Theme) {
    // Number of empty cells appended after the last item to pad out the row of three
    val blankCount = (3 - statusList.size % 3) % 3
    statusList.forEachIndexed { index, statusItem ->
        val color = if (statusItem.status == status.value) theme.primaryColor else theme.contentTextColor
        Box(
            modifier =
                Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp, vertical = 4.dp)
                    .height(45.dp)
                    .background(theme.surfaceColor, RoundedCornerShape(8.dp))
                    .then(if (statusItem.status == status.value) Modifier.border(0.3.dp, color, RoundedCornerShape(8.dp)) else Modifier)
                    .clickable(onClick = {
                        status.value = statusItem.status
                    }),
            contentAlignment = Alignment.Center
        ) {
            Text(statusItem.text, color = color, fontSize = 13.sp, textAlign = TextAlign.Center)
        }
        // Blanks follow only the last item so the final row keeps equal-width cells: 5 items give
        // 5 % 3 = 2, so 1 blank; 6 items give none. An empty list emits nothing.
        if (index == statusList.lastIndex) repeat(blankCount) { Box(modifier = Modifier.weight(1f)) }
    }
}
