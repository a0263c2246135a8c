/*
 * Builds the body of a bottom-sheet style column: a header row with the title and a close icon,
 * then the caller's content with a 16dp gap above and below it. theme supplies the title text
 * colour and also the icon tint. Clicking the icon calls onDismissRequest.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

class BottomSheetColumnContent(
    private val content: @Composable ColumnScope.() -> Unit,
    private val theme: Theme,
    private val title: String,
    private val onDismissRequest: () -> Unit
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        VCenterRow(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = title,
                color = theme.titleTextColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The weighted spacer takes all the free width, which pushes the close icon to the far
            // end of the row.
            Spacer(modifier = Modifier.weight(1f))
            CommonIcon(
                id = R.mipmap.close, modifier = Modifier
                    .size(16.dp)
                    .clickable {
                        onDismissRequest.invoke()
                    }, theme.titleTextColor
            )
        }
        VSpacer(16.dp)
        // content is an extension lambda on ColumnScope, so it is called with the scope passed in.
        // This lets it use column-only modifiers.
        content.invoke(columnScope)
        VSpacer(16.dp)
    }
}
