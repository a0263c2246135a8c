/*
 * Colour-editing controls: a themed Slider that rounds each value it reports, and a dialog that
 * edits one colour's alpha, red, green and blue with four such sliders. The dialog keeps the four
 * channels as separate states and rebuilds a preview colour from them on every recomposition. It
 * hands that colour to the caller only on confirm.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton as MaterialTextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.theme.Theme
import java.math.BigDecimal
import java.math.RoundingMode

/** Theme-coloured slider whose values are rounded to [decimalCount] decimals. */
@Composable
fun Slider(
    theme: Theme,
    valueRange: ClosedFloatingPointRange<Float>,
    value: Float,
    decimalCount: Int = 0,
    modifier: Modifier = Modifier,
    onValueChangeFinished: (() -> Unit)? = null,
    onValueChange: (Float) -> Unit,
) {
    // Only the reported value is rounded, using the exact binary value of the float. With
    // decimalCount 3, 0.4567 becomes 0.457; with the default 0, a 0..1 range reports only 0 or 1.
    // The thumb shows whatever value the caller passes back.
    androidx.compose.material3.Slider(
        value = value,
        onValueChange = { onValueChange(BigDecimal(it.toDouble()).setScale(decimalCount, RoundingMode.HALF_UP).toFloat()) },
        modifier = modifier,
        valueRange = valueRange,
        onValueChangeFinished = onValueChangeFinished,
        colors = SliderDefaults.colors(thumbColor = theme.primaryColor, activeTrackColor = theme.primaryColor)
    )
}

/** ARGB picker dialog starting at [color]; confirming reports the colour through [onSelected]. */
@Composable
fun ColorPickerDialog(color: Color, onDismissRequest: () -> Unit, onSelected: (Color) -> Unit) {
    val theme = LocalTheme.current
    // Keyed on color, so a different incoming colour resets all four channels. The list order is
    // A, R, G, B, which matches the slider labels by index.
    val argb = remember(color) { listOf(color.alpha, color.red, color.green, color.blue).map { mutableStateOf(it) } }
    // The float Color constructor takes red, green, blue and then alpha, hence indices 1, 2, 3 and
    // then 0.
    val current = Color(argb[1].value, argb[2].value, argb[3].value, argb[0].value)
    Dialog(onDismissRequest) {
        Column(
            Modifier.fillMaxWidth().background(theme.backgroundColor, RoundedCornerShape(12.dp)).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Box(Modifier.fillMaxWidth().height(48.dp).background(current, RoundedCornerShape(8.dp)))
            listOf("A", "R", "G", "B").forEachIndexed { i, label ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(label, Modifier.width(20.dp), color = theme.titleTextColor, fontSize = 14.sp)
                    // Each slider covers 0..1 with three decimals and writes straight into its
                    // channel, which recomposes the preview. weight(1f) gives it the width left
                    // after the 20dp label.
                    Slider(theme, 0f..1f, argb[i].value, 3, Modifier.weight(1f)) { v -> argb[i].value = v }
                }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                MaterialTextButton(onClick = onDismissRequest, content = ARGBColorPickerLambdas.cancelButtonContent)
                // Confirm only reports the colour and leaves closing the dialog to the caller,
                // while cancel calls onDismissRequest.
                Button(onClick = { onSelected(current) }, content = ARGBColorPickerLambdas.confirmButtonContent)
            }
        }
    }
}
