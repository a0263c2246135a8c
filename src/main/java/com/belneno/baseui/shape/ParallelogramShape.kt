/*
 * Builds a Compose Shape outline from a Path sized to the given bounds. createOutline hands off to
 * createParallelogramPath. That method converts the dp radius to pixels, derives a horizontal
 * offset from the height and the angle, and clamps the radius. It then picks one of two builders,
 * which append to the same Path. The layout direction is not read, so right-to-left layouts get
 * the same outline.
 */
package com.belneno.baseui.shape

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.tan

/**
 * 平行四边形形状
 * @property skewAngle 倾斜角度 (度)
 * @property cornerRadius 圆角半径
 */
class ParallelogramShape(
    private val skewAngle: Float = 20f,
    private val cornerRadius: Dp = 0.dp
) : Shape {
    
    /**
     * A new Path is built on every call and nothing is cached, so changing the size or density
     * always yields a fresh outline.
     */
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        return Outline.Generic(createParallelogramPath(size, density))
    }

    private fun createParallelogramPath(size: Size, density: Density): Path {
        val path = Path()
        // This conversion needs the density, e.g. 8.dp at density 2.5 gives 20px, which is why it
        // happens here rather than in the constructor.
        val radiusPx = with(density) { cornerRadius.toPx() }
        
        // 计算偏移量
        val skewOffset = abs(
            size.height * tan(Math.toRadians(skewAngle.toDouble()))
        ).toFloat()

        // 确保圆角不会超过最大可能值
        val maxRadius = min(radiusPx, min(size.width, size.height) / 2)

        // The default radius of 0 and zero-sized bounds take the sharp branch. For example, a 24px
        // radius in a 200x30 box is clamped to 15, so the rounded branch runs with 15.
        if (maxRadius > 0) {
            createRoundedParallelogramPath(path, size, skewOffset, maxRadius)
        } else {
            // Example: height 100 and skewAngle 20 give tan 20° ≈ 0.364, so skewOffset ≈ 36.4. The
            // abs makes negative angles give the same offset.
            createSimpleParallelogramPath(path, size, skewOffset)
        }

        return path
    }

    /**
     * Each corner is a quadratic curve whose control point is the bounding-box corner. The clamped
     * radius keeps opposite curves from passing the edge midpoints.
     */
    private fun createRoundedParallelogramPath(
        path: Path,
        size: Size,
        skewOffset: Float,
        radiusPx: Float
    ) {
        val width = size.width
        val height = size.height

        // 从顶边开始顺时针绘制
        // 顶边
        path.moveTo(skewOffset + radiusPx, 0f)
        path.lineTo(width - radiusPx, 0f)
        
        // 右上角圆弧
        path.quadraticBezierTo(
            width, 0f,
            width, radiusPx
        )
        
        // 右边
        path.lineTo(width, height - radiusPx)
        
        // 右下角圆弧
        path.quadraticBezierTo(
            width, height,
            width - radiusPx, height
        )
        
        // 底边
        path.lineTo(radiusPx, height)
        
        // 左下角圆弧
        path.quadraticBezierTo(
            0f, height,
            0f, height - radiusPx
        )
        
        // 左边
        path.lineTo(0f, radiusPx)
        
        // 左上角圆弧
        path.quadraticBezierTo(
            0f, 0f,
            radiusPx, 0f
        )
        
        path.moveTo(skewOffset, 0f)
        path.close()
    }

    /**
     * With width 200 and skewOffset 36.4, the vertices are (36.4,0), (200,0), (163.6,100) and
     * (0,100). Both slanted edges span skewOffset horizontally, so they stay parallel.
     */
    private fun createSimpleParallelogramPath(path: Path, size: Size, skewOffset: Float) {
        // 从左上角开始顺时针绘制
        path.moveTo(skewOffset, 0f)
        path.lineTo(size.width, 0f)
        path.lineTo(size.width - skewOffset, size.height)
        path.lineTo(0f, size.height)
        path.close()
    }

}
