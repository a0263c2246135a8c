/*
 * Draws the inside of a multi-line text field, stacking a placeholder hint and the real editable
 * field in one full-width box, both pinned to the top-left corner.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.Theme

internal class FormTextAreaContent(
    private val placeholders: String,
    private val value: String,
    private val theme: Theme
) {
    @Composable
    operator fun invoke(
        innerTextField: @Composable () -> Unit
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // The hint shows only while nothing has been typed. An empty placeholder draws nothing
            // even when the value is empty.
            if (placeholders.isNotEmpty() && value.isEmpty()) {
                Text(
                    text = placeholders,
                    color = theme.tipsTextColor,
                    fontSize = 14.sp
                )
            }
            // This is called after the hint, so the editable field sits above it in the Box's
            // stacking order.
            innerTextField()
        }
    }
}
