/*
 * Layout helpers over Compose's Row, Column, Spacer and Canvas: alias-parameter wrappers,
 * fixed-size gaps, solid and dashed dividers, and a labelled ruler. Dividers take their default
 * colour from the theme's tips text colour at 20% alpha, and the ruler draws ticks and labels
 * directly on one Canvas.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.LocalTheme

/**
 * A Row whose children are centred vertically; [arrangement] is another name for
 * [horizontalArrangement] and [bottomContent] for [content].
 */
@Composable
fun VCenterRow(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    arrangement: Arrangement.Horizontal = horizontalArrangement,
    bottomContent: (@Composable RowScope.() -> Unit)? = null,
    content: @Composable RowScope.() -> Unit = bottomContent ?: {}
) = Row(modifier, arrangement, verticalAlignment, content)

/** A Column whose children are centred horizontally. */
@Composable
fun HCenterColumns(
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    content: @Composable ColumnScope.() -> Unit
) = Column(modifier, verticalArrangement, horizontalAlignment, content)

/** Vertical gap of [height]; [h], [space], [size] and [value] are other names for it. */
@Composable
fun VSpacer(
    height: Dp = 8.dp,
    modifier: Modifier = Modifier,
    h: Dp = height,
    space: Dp = h,
    size: Dp = space,
    value: Dp = size
) = Spacer(modifier.height(value))

/** Horizontal gap of [width]; [size] and [space] are other names for it. */
@Composable
fun HSpacer(width: Dp = 8.dp, modifier: Modifier = Modifier, size: Dp = width, space: Dp = size) =
    Spacer(modifier.width(space))

/**
 * Lets a Dp be the receiver, e.g. 12.dp.VSpacer() gives a 12dp vertical gap.
 */
@Composable
fun Dp.VSpacer() = VSpacer(this)

/**
 * Same as the vertical form, for a horizontal gap of the receiver's width.
 */
@Composable
fun Dp.HSpacer() = HSpacer(this)

/**
 * Composable only because it reads LocalTheme, so it can serve only as a default inside composable
 * parameters.
 */
@Composable
private fun lineColor() = LocalTheme.current.tipsTextColor.copy(alpha = 0.2f)

/** Full-width divider. */
@Composable
fun HLine(modifier: Modifier = Modifier, color: Color = lineColor(), thickness: Dp = 0.5.dp) =
    Spacer(modifier.fillMaxWidth().height(thickness).background(color))

/** Vertical divider as tall as its parent allows unless [modifier] sets a height. */
@Composable
fun VLine(modifier: Modifier = Modifier, color: Color = lineColor(), thickness: Dp = 0.5.dp) =
    Spacer(modifier.fillMaxHeight().width(thickness).background(color))

/**
 * The height is put on the modifier ahead of VLine's fillMaxHeight, so it bounds what
 * fillMaxHeight can fill.
 */
@Composable
fun VLine(height: Dp, modifier: Modifier = Modifier, color: Color = lineColor(), thickness: Dp = 0.5.dp) =
    VLine(modifier.height(height), color, thickness)

/**
 * Sets only the height, so the width must come from [modifier] or the parent's constraints.
 */
@Composable
fun HorizontalDashedLine(modifier: Modifier = Modifier, color: Color = lineColor(), thickness: Dp = 1.dp, dash: Dp = 4.dp) =
    Canvas(modifier.height(thickness)) {
        // The stroke is as wide as the canvas is tall and centred at half height, so it covers the
        // full thickness.
        val y = size.height / 2
        // Equal on and off intervals: the default gives 4dp dashes with 4dp gaps.
        drawLine(color, Offset(0f, y), Offset(size.width, y), size.height,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(dash.toPx(), dash.toPx())))
    }

/**
 * Sets only the width; the height must come from [modifier] or the parent's constraints.
 */
@Composable
fun VerticalDashedLine(modifier: Modifier = Modifier, color: Color = lineColor(), thickness: Dp = 1.dp, dash: Dp = 4.dp) =
    Canvas(modifier.width(thickness)) {
        // Centred at half width with a stroke equal to the canvas width, mirroring the horizontal
        // line.
        val x = size.width / 2
        drawLine(color, Offset(x, 0f), Offset(x, size.height), size.width,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(dash.toPx(), dash.toPx())))
    }

/**
 * Ruler from [start] to [end]: [count] labelled sections, each cut into [subCount] small marks.
 * The 10dp side insets line the marks up with a slider's thumb track.
 */
@Composable
fun HorizontalMark(
    start: Float,
    end: Float,
    count: Int,
    subCount: Int,
    modifier: Modifier = Modifier,
    textColor: Color = LocalTheme.current.tipsTextColor,
    markColor: Color = LocalTheme.current.tipsTextColor
) {
    // Remembered so that text measurement caches survive recomposition.
    val measurer = rememberTextMeasurer()
    val style = TextStyle(color = textColor, fontSize = 10.sp)
    // Padding comes after the size, so size.width inside the canvas is the full width minus 20dp.
    Canvas(modifier.fillMaxWidth().height(28.dp).padding(horizontal = 10.dp)) {
        // Total tick intervals, with subCount and the product both forced to at least 1, e.g.
        // count 5 and subCount 4 give 20; count 0 still gives 1.
        val steps = (count * subCount.coerceAtLeast(1)).coerceAtLeast(1)
        // Inclusive range, so both ends get a tick: 20 intervals draw 21 ticks.
        for (i in 0..steps) {
            val x = size.width * i / steps
            // Every subCount-th tick is major; with subCount 0 or less every tick is major. With
            // count 5 and subCount 4, ticks 0, 4, 8, 12, 16 and 20 are major.
            val major = subCount <= 0 || i % subCount == 0
            // Ticks grow upward from the bottom edge: 8dp for major, 4dp for minor.
            val markHeight = (if (major) 8.dp else 4.dp).toPx()
            drawLine(markColor, Offset(x, size.height), Offset(x, size.height - markHeight), 1.dp.toPx())
            if (major) {
                // Linear interpolation between the ends, e.g. start 0, end 100, 20 steps, i 4
                // gives 20.
                val value = start + (end - start) * i / steps
                // Whole values print without decimals (20 as "20"); others get one decimal in the
                // default locale (2.5 as "2.5").
                val label = if (value % 1f == 0f) value.toInt().toString() else "%.1f".format(value)
                val layout = measurer.measure(label, style)
                // The label's top sits at the top of the canvas, centred horizontally on its tick.
                drawText(layout, topLeft = Offset(x - layout.size.width / 2f, 0f))
            }
        }
    }
}
