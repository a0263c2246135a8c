/*
 * Draws the header row of an expandable item: an optional leading icon, the title, a flexible
 * spacer and a trailing expand arrow. Expansion and arrow angle arrive as State holders, so
 * reading their values here recomposes the row when they change.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.Theme

class ThemeExpandableItemRowContent(
    private val icon: Any?,
    private val theme: Theme,
    private val title: String,
    private val expanded: MutableState<Boolean>,
    private val arrowRotation: State<Float>
) {
    @Composable
    fun RowScope.Content() {
        // icon is typed Any: an Int goes to CommonIcon and a String to GlideNetworkImage, both 17
        // dp and tinted primaryColor; any other value, null included, shows no icon and no gap.
        when (icon) {
            is Int -> {
                CommonIcon(icon, Modifier.size(17.dp), theme.primaryColor)
                HSpacer(8.dp)
            }

            is String -> {
                GlideNetworkImage(icon, Modifier.size(17.dp), ColorFilter.tint(theme.primaryColor))
                HSpacer(8.dp)
            }
        }

        Text(
            text = title,
            color = theme.titleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
        // The weighted spacer takes the leftover width, pushing the arrow to the row's end.
        Spacer(Modifier.weight(1f))
        // The content description toggles between two labels on expanded, and the arrow turns by
        // arrowRotation's value in degrees.
        Icon(
            imageVector = Icons.Default.ExpandMore,
            contentDescription = if (expanded.value) "折叠" else "展开",
            modifier = Modifier.rotate(arrowRotation.value),
            tint = theme.primaryColor
        )
    }
}
