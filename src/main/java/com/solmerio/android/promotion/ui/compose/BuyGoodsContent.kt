/*
 * Lays out one Goods as a text block for a caller's Column: the product name, the price with its
 * unit, then a tinted description tag, with fixed vertical gaps between them. Content is an
 * extension on ColumnScope, so it can only be called from inside a Column's content, where the
 * spacers stack vertically.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VSpacer
import com.belneno.common.toRMB
import com.solmerio.android.promotion.entity.Goods

class BuyGoodsContent(private val goods: Goods) {

    @Composable
    fun ColumnScope.Content() {

        VSpacer(16.dp)

        Text(
            text = goods.productName,
            color = Color(0xFF7B3004),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )

        VSpacer(12.dp)

        // Bottom alignment lines up the bottom edges of the large price text and the smaller unit
        // text.
        Row(verticalAlignment = Alignment.Bottom) {

            Text(
                text = goods.price.toRMB(true),
                color = Color(0xFF7B3004),
                fontSize = 30.48.sp,
                fontWeight = FontWeight.SemiBold
            )

            HSpacer(2.dp)

            // The offset moves only where the text is drawn, not its layout slot, so the 2dp
            // spacer minus 4dp leaves the unit text drawn 2dp into the price's box.
            Text(
                text = "${goods.priceUnit}/${goods.unit}",
                modifier = Modifier.offset(x = -4.dp, y = 0.dp),
                color = Color(0xFF7B3004),
                fontSize = 15.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Medium
            )
        }

        VSpacer(16.dp)

        Text(
            text = goods.description,
            modifier = Modifier
                .background(Color(0xFFFFE9DB), RoundedCornerShape(2.dp))
                .padding(horizontal = 12.dp, vertical = 2.dp),
            color = Color(0xFFED833F),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal
        )

        VSpacer(16.dp)
    }
}
