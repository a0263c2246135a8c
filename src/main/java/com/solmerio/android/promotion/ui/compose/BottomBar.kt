/*
 * Draws two styles of bottom navigation bar in Compose. Each style lays out one equal-width,
 * clickable slot per entry of `bars` and reports taps through `onClick` with the slot index. The
 * caller owns the selection: it passes `selected` and must feed the tapped index back for the
 * highlight to move. BottomNavigation paints a Hump behind its row; the hump's raised bulge sits
 * over the selected slot and springs upward each time the selection changes. In both bars the
 * selected icon is drawn by Animation, which grows into place when it enters composition.
 */
package com.solmerio.android.promotion.ui.compose

import android.graphics.Paint
import android.graphics.Path
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIconV2
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.darken
import com.belneno.baseui.utils.lighten
import com.belneno.baseui.utils.toPx

/**
 * Stacks Hump and the item row in one fixed-height Box, both bottom-aligned, so the hump forms the
 * bar's background while icons and labels sit at its bottom edge; `shadow` only scales the hump's
 * shadow alpha.
 */
@Composable
fun BottomNavigation(
    bars: ArrayList<Bar>,
    selected: Int,
    height: Dp = 66.dp,
    color: Color = Color.White,
    shadow: Float = 0.2f,
    bottomPadding: Dp = 0.dp,
    onClick: (index: Int) -> Unit
) {
    val theme = LocalTheme.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .background(Color.Transparent),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Hump splits the full width into bars.size equal slots, the same split that weight(1f)
        // gives each item below, so the bulge lands over the selected item.
        Hump(
            length = bars.size,
            selected = selected,
            color = color,
            shadow = shadow
        )

        VCenterRow(
            modifier = Modifier.background(Color.Transparent),
            verticalAlignment = Alignment.Bottom
        ) {
            // Every slot takes weight 1f, so with 4 bars on a 360dp row each slot is 90dp wide
            // whatever its content.
            bars.forEachIndexed { index, bar ->
                Box(
                    modifier = Modifier
                        .background(Color.Transparent)
                        .weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The click target spans the whole column width, not just the icon; padding
                    // comes before clickable, so the bottomPadding strip does not respond to taps.
                    HCenterColumns(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = bottomPadding)
                            .align(Alignment.BottomCenter)
                            .clickable { onClick(index) },
                        verticalArrangement = Arrangement.Bottom
                    ) {
                        // Base sizes in dp before scaling by bar.zoom, e.g. zoom 1.5 gives 48dp
                        // selected and 33dp unselected.
                        val size = if (selected == index) 32f else 22f
                        if (selected == index) {
                            // Animation is composed only for the selected slot, so its growth
                            // replays whenever a slot becomes selected, starting at 32 × 0.6875 =
                            // 22dp (the unselected size at zoom 1) and springing to 32dp.
                            Animation(
                                bar.selectedIcon,
                                (size * bar.zoom).dp,
                                arrayListOf(
                                    theme.primaryVariant,
                                    theme.primaryColor
                                )
                            )
                        } else {
                            CommonImage(
                                res = bar.unSelectedIcon,
                                modifier = Modifier.size((size * bar.zoom).dp),
                                colorFilter = ColorFilter.tint(
                                    theme.tipsTextColor.darken(
                                        0.1f
                                    )
                                )
                            )
                        }
                        VSpacer(4.dp)
                        // Label colour follows the same selected test as the icon; unselected
                        // labels use the tips text colour through darken(0f).
                        Text(
                            text = bar.name,
                            fontSize = 12.sp,
                            lineHeight = 16.sp,
                            color = if (selected == index)
                                theme.primaryVariant
                            else
                                theme.tipsTextColor.darken(0f),
                        )
                        VSpacer(4.dp)
                    }
                }
            }
        }
    }
}

/**
 * Same slot layout as BottomNavigation but without a Hump: the bar is a flat panel with a drop
 * shadow and rounded top corners, and the selected icon's base size is 28dp instead of 32dp.
 */
@Composable
fun HomeBottomNavigation(
    bars: ArrayList<Bar>,
    selected: Int,
    height: Dp = 80.dp,
    color: Color = Color.White,
    shadowColor: Color = Color.Black,
    bottomPadding: Dp = 0.dp,
    onClick: (index: Int) -> Unit
) {
    val theme = LocalTheme.current
    // dropShadow comes before clip, so the clip does not cut the shadow off; the shadow uses a
    // shape rounded on all four corners, while the clip rounds only the top two, leaving the fill
    // square at the bottom.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .dropShadow(
                RoundedCornerShape(16.dp),
                Shadow(
                    radius = 3.5.dp,
                    color = shadowColor.lighten(0.87f),
                    spread = 1.dp,
                    offset = DpOffset(0.dp, 0.dp)
                )
            )
            .clip(
                RoundedCornerShape(
                    topStart = 16.dp,
                    topEnd = 16.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 0.dp
                )
            )
            .background(color),
        contentAlignment = Alignment.BottomCenter
    ) {
        VCenterRow(
            verticalAlignment = Alignment.Bottom
        ) {
            bars.forEachIndexed { index, bar ->
                Box(
                    modifier = Modifier
                        .weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    HCenterColumns(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = bottomPadding)
                            .align(Alignment.BottomCenter)
                            .clickable { onClick(index) },
                        verticalArrangement = Arrangement.Bottom
                    ) {
                        val size = if (selected == index) 28f else 22f
                        if (selected == index) {
                            // With a base of 28dp the growth starts at 28 × 0.6875 = 19.25dp, a
                            // little smaller than the 22dp unselected icon.
                            Animation(
                                bar.selectedIcon,
                                (size * bar.zoom).dp,
                                arrayListOf(
                                    theme.primaryVariant,
                                    theme.primaryColor
                                )
                            )
                        } else {
                            CommonImage(
                                res = bar.unSelectedIcon,
                                modifier = Modifier.size((size * bar.zoom).dp),
                                colorFilter = ColorFilter.tint(
                                    theme.tipsTextColor.darken(
                                        0.1f
                                    )
                                )
                            )
                        }
                        VSpacer(4.dp)
                        Text(
                            text = bar.name,
                            fontSize = 12.sp,
                            lineHeight = 16.sp,
                            color = if (selected == index)
                                theme.primaryVariant
                            else theme.tipsTextColor.darken(0f),
                        )
                        VSpacer(4.dp)
                    }
                }
            }
        }
    }
}

/**
 * Fills a strip whose top edge lies at y = thickness across the full width, with a rounded bump
 * rising above it over slot `selected` of `length` equal slots. shrinkStrength pulls the bump's
 * two base points inward by that fraction of a slot, e.g. 0.1 on a 270px slot moves each one 27px.
 */
@Composable
fun Hump(
    length: Int,
    selected: Int,
    color: Color = Color.White,
    shadow: Float = 1f,
    shrinkStrength: Float = 0f // 越大收缩越明显
) {
    // progress drives only the bump height: at 0 the bump is flat with the strip, and at 1 its
    // shoulders are raised by half the thickness.
    val progress = remember { Animatable(0f) }

    // 监听选中项变化
    LaunchedEffect(selected) {
        // 每次切换时都让动画从头开始
        progress.snapTo(0f)
        // A new selected value cancels the running effect, so a quick second tap restarts the rise
        // for the new slot; the high-bounce spring briefly overshoots 1, lifting the bump past its
        // resting height.
        progress.animateTo(
            targetValue = 1f,
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioHighBouncy,
                stiffness = Spring.StiffnessMedium
            )
        )
    }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // In BottomNavigation maxHeight is the bar height, and the path's bottom edge is drawn at
        // that height.
        val width = constraints.maxWidth.toFloat()
        val height = constraints.maxHeight.toFloat()
        // Slot width in pixels; this is Float division, so length 0 gives Infinity rather than
        // throwing.
        val safeLength = constraints.maxWidth.toFloat() / length
        val thickness = 15.dp.toPx()
        // Left edge of the selected slot: with width 1080 and 4 slots, safeLength is 270, and
        // selected 1 gives 270.
        val dragOffset = safeLength * selected
        val shrink = safeLength * shrinkStrength

        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent)
        ) {
            // 4 个凸出点
            val halfT = thickness * 0.5f
            // dy falls from thickness/2 at progress 0 to 0 at progress 1, so the shoulders' y (dy
            // + halfT) moves from thickness, level with the strip, up to thickness/2.
            val dy = halfT - progress.value * 0.5f * thickness
            // For width 1080, 4 slots, selected 1 and no shrink, the x values are 270, 337.5,
            // 472.5 and 540, so the shoulders sit at a quarter and three quarters of the slot.
            val points = listOf(
                Offset(dragOffset + shrink, thickness),                 // 左底
                Offset(dragOffset + 0.25f * safeLength, dy + halfT), // 左上
                Offset(dragOffset + 0.75f * safeLength, dy + halfT), // 右上
                Offset(dragOffset + safeLength - shrink, thickness)      // 右底
            )

            drawContext.canvas.nativeCanvas.apply {
                val fillColor = color.toArgb()
                val paint = Paint().apply {
                    // 填充色
                    this.color = fillColor
                    // 边框
                    strokeWidth = 2f
                    // Blur radius 8 with a 2px offset right and down; alpha is shadow × 0.5, so
                    // BottomNavigation's default of 0.2 gives black at 0.1 alpha.
                    this.setShadowLayer(8f, 2f, 2f, Color.Black.copy(alpha = shadow * 0.5f).toArgb())
                    style = Paint.Style.FILL
                }

                // 绘制
                val path = Path().apply {
                    // The contour starts at the bottom-left corner and runs up, across and down;
                    // it is never closed explicitly, but FILL style closes it along the bottom
                    // edge.
                    moveTo(0f, height)
                    lineTo(0f, thickness)

                    lineTo(points[0].x, points[0].y)
                    val dxChange = points[1].x - points[0].x
                    val dyChange = points[1].y - points[0].y
                    val offset = 5f
                    val controlPointOffset = 10f
                    // The control point is the segment's midpoint moved 5px toward the bump centre
                    // and 10px down, so the left shoulder sags below a straight line as it leaves
                    // the strip.
                    quadTo(
                        points[0].x + dxChange / 2 + offset,
                        points[0].y + dyChange / 2 + controlPointOffset,
                        points[1].x,
                        points[1].y
                    )
                    // At progress 1 both ends are at y = thickness/2 and the control point is at
                    // -thickness/2, so the curve's midpoint is at 0.25·T/2 + 0.5·(−T/2) + 0.25·T/2
                    // = 0, the canvas top; spring overshoot pushes the crest above the canvas.
                    quadTo(dragOffset + safeLength / 2, 0f - thickness / 2, points[2].x, points[2].y)
                    val dxChange2 = points[3].x - points[2].x
                    val dyChange2 = points[3].y - points[2].y
                    // Mirror of the left shoulder: the midpoint is moved 5px back toward the
                    // centre and again 10px down.
                    quadTo(
                        points[2].x + dxChange2 / 2 - offset,
                        points[2].y + dyChange2 / 2 + controlPointOffset,
                        points[3].x,
                        points[3].y
                    )

                    lineTo(width, thickness)
                    lineTo(width, height)
                }
                drawPath(path, paint)
            }
        }
    }
}

@Composable
private fun Animation(icon: Int, size: Dp, colors: List<Color>) {
    val theme = LocalTheme.current
    // The start value is remembered, so recompositions do not reset the growth.
    val randomZoom = remember { mutableStateOf(size * 0.6875f) }
    val animatedSize = animateDpAsState(
        targetValue = randomZoom.value,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioHighBouncy,
            stiffness = Spring.StiffnessMedium
        ),
        finishedListener = {
        }
    )
    // Runs once per entry into composition; animateDpAsState begins at its first target, the
    // smaller size, and switching the target here starts the spring toward the full size.
    LaunchedEffect(Unit) {
        randomZoom.value = size
    }
    CommonIconV2(
        res = icon,
        modifier = Modifier.size(animatedSize.value),
        colors = colors
    )
}
