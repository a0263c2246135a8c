/*
 * Fills a caller's Row with one read-only label and value line. An optional "title:" label comes
 * first, then the value parsed as HTML with links tinted in the primary colour. The value takes
 * all remaining width through its weight.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.parseHtml
import com.solmerio.android.promotion.utils.Utils

internal class FormTextRowContent(
    private val title: String,
    private val value: String,
    private val theme: Theme
) {
    @Composable
    operator fun RowScope.invoke() {
        // With an empty title the label is skipped, but the 8dp spacer after it still appears, so
        // the value keeps its left gap.
        if (title.isNotEmpty()) {
            Text(
                text = "$title:"
            )
        }
        HSpacer(8.dp)
        // A 35dp minimum height keeps rows with short or empty values the same height.
        Text(
            // Tapped links open a page titled with this field's title
            text = value.parseHtml(theme.primaryColor) {
                Utils.toActivity(it, title)
            },
            modifier = Modifier
                .weight(1f)
                .defaultMinSize(minHeight = 35.dp),
            color = theme.titleTextColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Start
        )
        HSpacer(8.dp)
    }
}
