package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.parseHtml
import com.belneno.baseui.utils.toDp
import com.solmerio.android.promotion.utils.Utils

// Draws a labelled form row with an optional required marker, tips text and an error message.
@Composable
fun FormItem(
    title: String? = null,
    tips: String? = null,
    required: Boolean = true,
    background: Color = LocalTheme.current.backgroundColor,
    error: FormError = FormError(),
    paddingValues: PaddingValues = PaddingValues(
        start = 8.dp,
        top = 12.dp,
        end = 8.dp,
        bottom = 12.dp
    ),
    content: @Composable ColumnScope.() -> Unit
) {
    val theme = LocalTheme.current
    val contentStyle = TextStyle(color = theme.titleTextColor, fontSize = 14.sp)
    // Text inside content() defaults to 14sp in the theme's title colour unless it sets its own
    // style.
    CompositionLocalProvider(LocalTextStyle provides contentStyle) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(
                        if (error.error) {
                            // The red border only appears while error.error is set. It comes
                            // before background in the chain, so it is drawn over the fill.
                            Modifier.border(0.33.dp, Color.Red, RoundedCornerShape(6.dp))
                        } else {
                            Modifier
                        }
                    )
                    .background(background, RoundedCornerShape(6.dp))
                    .padding(paddingValues),
                verticalAlignment = Alignment.Top
            ) {
                // The marker and the spacer share one width, so content lines up whether or not
                // the item is required.
                if (required) {
                    Text(
                        modifier = Modifier.width(toDp(3.sp.value)),
                        text = "*",
                        color = Color.Red,
                        fontSize = 14.sp
                    )
                } else {
                    Spacer(modifier = Modifier.width(toDp(3.sp.value)))
                }
                HSpacer(8.dp)
                Column(
                    modifier = Modifier
                ) {
                    content()
                    // Null or empty tips add nothing below the content.
                    if (!tips.isNullOrEmpty()) {
                        // Links in the tips open a page titled with this item's title
                        val onClick = remember(title) {
                            { url: String ->
                                Utils.toActivity(url, title)
                            }
                        }
                        // The tips are parsed as HTML with links in the primary colour. The click
                        // handler is remembered per title, so it is rebuilt only when the title
                        // changes.
                        Text(
                            text = tips.parseHtml(theme.primaryColor, onClick = onClick),
                            fontSize = 12.sp,
                            color = theme.contentTextColor
                        )
                    }
                }

            }
            // An error with an empty reason shows only the red border, with no message line.
            if (error.error && error.reason.isNotEmpty()) {
                VSpacer(4.dp)
                Text(
                    text = error.reason,
                    fontSize = 12.sp,
                    color = Color.Red
                )
            }
        }
    }
}
