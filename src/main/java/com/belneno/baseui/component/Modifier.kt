/*
 * Provides three Modifier extensions for Compose: a click handler with no press feedback, a dashed
 * rounded-rectangle outline, and a filled slanted shape with rounded corners. Both drawing
 * modifiers use drawWithCache, so the pixel sizes, the dash effect and the path are rebuilt only
 * when the element's size or the inputs they read change. Each one then paints in onDrawBehind, so
 * the shape sits under the element's own content.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.tan

/**
 * Passing null as both interactionSource and indication removes the visual press effect, while
 * enabled, label, role and the callback still reach clickable unchanged.
 */
fun Modifier.click(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
) = this.clickable(
    interactionSource = null,
    indication = null,
    enabled = enabled,
    onClickLabel = onClickLabel,
    role = role,
    onClick = onClick
)


fun Modifier.dashedBorder(
    color: Color,
    strokeWidth: Dp = 0.2.dp,
    dashWidth: Dp = 3.dp,
    gapWidth: Dp = 2.dp,
    cornerRadius: Dp = 8.dp,
): Modifier = this.drawWithCache {

    val strokeWidthPx = strokeWidth.toPx()
    val dashWidthPx = dashWidth.toPx()
    val gapWidthPx = gapWidth.toPx()

    // The intervals alternate on and off lengths, so the defaults give 3dp dashes followed by 2dp
    // gaps, and phase 0 starts with a dash.
    val pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashWidthPx, gapWidthPx), 0f)

    onDrawBehind {

        // With no topLeft or size given, the rectangle covers the whole draw area and the stroke
        // is centred on its edge, so half of the stroke width falls outside the bounds.
        drawRoundRect(
            color = color,
            style = Stroke(
                width = strokeWidthPx,
                pathEffect = pathEffect
            ),
            cornerRadius = CornerRadius(cornerRadius.toPx())
        )
    }
}


fun Modifier.parallelogramBackground(
    angle: Float = 3f,
    cornerRadius: Dp = 4.dp,
    color: Color = Color.White
): Modifier = this.drawWithCache {
    // This is the horizontal shift of the slanted sides, which grows with the height: at 3 degrees
    // on a 40px element, tan(3°) ≈ 0.0524, so the offset is about 2.1px.
    val offset = tan(angle * PI / 180f).toFloat() * size.height

    val cornerInPx = cornerRadius.toPx()
    // 创建带圆角的路径
    val path = Path().apply {
        // 上边，随后是右上角（带圆角）
        moveTo(x = offset + cornerInPx, y = 0f)
        lineTo(x = size.width - cornerInPx, y = 0f)
        // Each arcTo sweeps 90 degrees inside a square twice the radius wide. Because y grows
        // downward, angles turn clockwise from the positive x axis, so 270 starts at the top of
        // the square.
        arcTo(
            rect = Rect(
                left = size.width - cornerInPx * 2,
                top = 0f,
                right = size.width,
                bottom = cornerInPx * 2
            ),
            startAngleDegrees = 270f,
            sweepAngleDegrees = 90f,
            forceMoveTo = false
        )
        // 右侧边（倾斜）
        lineTo(x = size.width - offset, y = size.height - cornerInPx)
        // 右下角（带圆角）
        arcTo(
            rect = Rect(
                left = size.width - offset - cornerInPx * 2,
                top = size.height - cornerInPx * 2,
                right = size.width - offset,
                bottom = size.height
            ),
            startAngleDegrees = 0f,
            sweepAngleDegrees = 90f,
            forceMoveTo = false
        )
        // 左下角（带圆角）
        lineTo(x = cornerInPx, y = size.height)
        arcTo(
            rect = Rect(
                left = 0f,
                top = size.height - cornerInPx * 2,
                right = cornerInPx * 2,
                bottom = size.height
            ),
            startAngleDegrees = 90f,
            sweepAngleDegrees = 90f,
            forceMoveTo = false
        )
        // 左侧边与左上角（带圆角）
        lineTo(x = offset, y = cornerInPx)
        arcTo(
            rect = Rect(
                left = offset,
                top = 0f,
                right = offset + cornerInPx * 2,
                bottom = cornerInPx * 2
            ),
            startAngleDegrees = 180f,
            sweepAngleDegrees = 90f,
            forceMoveTo = false
        )
        // Closing joins the last corner arc back to the starting point on the top edge.
        close()
    }
    onDrawBehind {
        drawPath(
            path = path,
            color = color
        )
    }
}
