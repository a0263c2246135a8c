/*
 * Draws a header row with a bold title on the leading side and a close icon on the trailing side;
 * tapping the icon calls the supplied dismiss callback. The content is an extension on RowScope,
 * so it can only be invoked from inside a Row content lambda.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

class CopyTextTitleRow(
    private val theme: Theme,
    private val title: String,
    private val onDismissRequest: (() -> Unit),
) {
    @Composable
    operator fun RowScope.invoke() {
        androidx.compose.material3.Text(
            text = title,
            color = theme.titleTextColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
        // Weight 1 takes all width left after the title and icon, which pushes the icon to the
        // trailing edge.
        Spacer(Modifier.weight(1f))
        CommonIcon(
            resId = R.mipmap.close,
            modifier = Modifier
                .size(16.dp)
                .clickable {
                    onDismissRequest()
                },
            tint = theme.titleTextColor
        )
    }
}
