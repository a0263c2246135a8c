/*
 * Draws the closed state of a pick-from-list field inside a caller's Row. The "title:" label sits
 * on the left, then the chosen item or a hint is pushed to the right, followed by a small arrow
 * icon. Nothing here handles taps or changes the choice, because the caller supplies the index.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

internal class FormTextSelectorContent(
    private val title: String,
    private val index: Int?,
    private val items: List<String>,
    private val placeholders: String,
    private val theme: Theme
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = "$title:"
        )
        HSpacer(8.dp)
        // This weighted spacer takes up the free width, which pushes the value and the arrow to
        // the right edge.
        Spacer(modifier = Modifier.weight(1f))
        // A null index shows the placeholder in the tips colour. For example, index 1 with items
        // [A, B] shows B in the title colour. A non-null index must be within the bounds of items.
        Text(
            text = index?.let { items[index] } ?: placeholders,
            color = if (index != null) theme.titleTextColor else theme.tipsTextColor
        )
        HSpacer(8.dp)
        CommonIcon(
            resId = R.mipmap.right_arrow,
            modifier = Modifier.size(8.dp, 12.dp),
            color = theme.contentTextColor
        )
    }
}
