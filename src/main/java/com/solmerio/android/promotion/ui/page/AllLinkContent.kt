/*
 * Draws the "全部" link label followed by a right-arrow icon inside a caller's Row. Because invoke
 * is an extension on RowScope, callers reach it with with(AllLinkContent(theme)) { invoke() }.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

internal class AllLinkContent(
    private val theme: Theme
) {

    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = "全部",
            color = theme.contentTextColor,
            fontSize = 14.sp
        )
        // A 4dp gap separates the label from the arrow. The icon uses the tips colour while the
        // text uses the content colour.
        HSpacer(4.dp)
        CommonIcon(
            resId = R.mipmap.right_arrow,
            tint = theme.tipsTextColor
        )
    }

}
