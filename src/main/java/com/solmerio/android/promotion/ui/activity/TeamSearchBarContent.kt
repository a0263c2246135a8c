/*
 * Shows a tappable "join time" filter row. A tap opens a DateFilterBottomSheet in the hosting
 * SuperActivity's expand slot, starting from the shared start and end time states. On confirm, the
 * sheet writes both chosen times back into those states, so any code holding the same states sees
 * the new range. On dismiss, it puts an empty composable back into the slot.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ui.compose.DateFilterBottomSheet
import java.time.LocalDateTime

internal class TeamSearchBarContent(
    private val startTimeValue: MutableState<LocalDateTime>,
    private val endTimeValue: MutableState<LocalDateTime>,
    private val theme: Theme
) {
    @Composable
    operator fun RowScope.invoke() {
        // Click without ripple indication
        VCenterRow(Modifier.clickable(interactionSource = null, indication = null) {
            // If no activity is found, or it is not a SuperActivity, the tap does nothing.
            getActivity()?.let {
                if (it is SuperActivity) {
                    // The same slot is reset by passing an empty lambda in onDismiss, which is how
                    // the sheet is removed.
                    it.setExpandCompose {
                        // The sheet starts from the current values of both states when it
                        // composes.
                        DateFilterBottomSheet(
                            title = "筛选",
                            onConfirm = { start, end ->
                                startTimeValue.value = start
                                endTimeValue.value = end
                            },
                            startTime = startTimeValue.value,
                            endTime = endTimeValue.value,
                            onDismiss = { it.setExpandCompose {} })
                    }
                }
            }
        }) {
            // Layout is a 12 dp lead-in, the label, a 4 dp gap and an 8 dp down arrow.
            HSpacer(12.dp)
            // One color is shared by the label and the icon so they match.
            val color = theme.contentTextColor
            Text(text = "加入时间", color = color, fontSize = 12.sp)
            HSpacer(4.dp)
            CommonIcon(R.mipmap.down_arrow, Modifier.size(8.dp), color)
        }
    }
}
