package com.belneno.baseui.component

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.unit.Dp
import com.belneno.baseui.utils.toPx
import kotlin.math.roundToInt

/**
 * TabRow滚动动画
 * @param scrollState ScrollState 横向滚动状态
 * @param selected Int 选中的tab位置
 * @param itemWidth Dp 每个tab的宽度
 * @param centerOffset Float 居中偏移量
 */
internal class TabScrollAnimator(
    private val scrollState: ScrollState,
    private val selected: Int,
    private val itemWidth: Dp,
    private val centerOffset: Float
) {
    /**
     * 执行动画
     */
    suspend fun animate() {
        // runCatching also absorbs the exception animateScrollTo throws when a new animation
        // interrupts it.
        runCatching {
            // Example: selected 3, itemWidth.toPx() 160 and centerOffset 200 give 3 * 160 - 200 =
            // 280.
            val targetOffset = (selected * itemWidth.toPx() - centerOffset).roundToInt()
            scrollState.animateScrollTo(targetOffset)
        }
    }
}
