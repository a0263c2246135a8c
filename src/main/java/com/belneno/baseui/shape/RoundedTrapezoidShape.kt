/*
 * Builds a shape whose top edge is narrower than its bottom, using the platform
 * android.graphics.Path and converting back to a Compose Path. The top corners are rounded with
 * quadratic curves. The bottom corners are sharp and sit the radius outside the left and right
 * bounds.
 */
package com.belneno.baseui.shape

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

class RoundedTrapezoidShape(
    private val topCornerRadius: Dp = 8.dp
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // For example, 8.dp at density 3 gives 24px. This is both the curve size and how far the
        // bottom corners reach past each side.
        val topCornerRadiusPx = with(density) { topCornerRadius.toPx() }
        
        val path = Path().asAndroidPath().apply {
            val width = size.width
            val height = size.height
            
            // 从左上角开始，顺时针绘制
            moveTo(topCornerRadiusPx, 0f)
            
            // 顶部边到右上角
            lineTo(width - topCornerRadiusPx, 0f)
            
            // 右上角圆角
            quadTo(
                width - topCornerRadiusPx / 3, 0f,
                width, topCornerRadiusPx
            )
            
            // 右边
            lineTo(width + topCornerRadiusPx, height)
            
            // 底边到左下角
            lineTo(-topCornerRadiusPx, height)
            
            // 左边
            lineTo(0f, topCornerRadiusPx)
            
            // 左上角圆角
            quadTo(
                topCornerRadiusPx / 3, 0f,
                topCornerRadiusPx, 0f
            )
            
            close()
        }.asComposePath()
        return Outline.Generic(path)
    }
}
