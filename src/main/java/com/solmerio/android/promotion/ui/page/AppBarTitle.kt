/*
 * Builds the contents of a top app bar row: a 26dp logo image clipped to 4dp rounded corners, a
 * bold 13sp text, a "|" separator and an 11sp text, with fixed horizontal gaps between them. All
 * three texts take their color from one shared MutableState, so whoever owns that state can change
 * the title's color for every piece at once.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HSpacer
import com.solmerio.android.promotion.R

/**
 * Reading appBarContentColor.value inside the composable subscribes it to the state, so assigning
 * a new color elsewhere recomposes the texts.
 */
class AppBarTitle(
    private val appBarContentColor: MutableState<Color>
) {

    /**
     * This is a RowScope extension, so callers invoke it inside a Row through
     * with(AppBarTitle(state)) { invoke() }.
     */
    @Composable
    operator fun RowScope.invoke() {
        HSpacer(8.dp)
        CommonImage(
            resId = R.mipmap.logo,
            modifier = Modifier
                .size(26.dp)
                .clip(RoundedCornerShape(4.dp))
        )
        HSpacer(8.dp)
        Text(
            text = "众创推",
            color = appBarContentColor.value,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
        HSpacer(10.dp)
        Text(
            text = "|",
            color = appBarContentColor.value
        )
        HSpacer(10.dp)
        Text(
            text = "视频创作变现，收益更强大",
            color = appBarContentColor.value,
            fontSize = 11.sp
        )
    }
}
