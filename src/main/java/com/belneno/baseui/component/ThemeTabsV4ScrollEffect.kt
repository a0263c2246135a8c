/*
 * Scrolls a tab strip so the end edge of the selected tab lands at the middle of the given width.
 * For example, widths [100, 120, 80], selected 1 and a width of 300px give a target of 220 − 150 =
 * 70.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.Dp
import com.alibaba.fastjson2.JSON
import com.belneno.baseui.utils.toPx
import com.belneno.common.log.debugLog
import kotlin.math.roundToInt

class ThemeTabsV4ScrollEffect(
    private val selected: Int,
    private val widthList: SnapshotStateList<Int>,
    private val scrollState: ScrollState,
    private val width: Dp
) {
    suspend operator fun invoke() {
        var majorOffset = 0
        // The range is inclusive, so selected must be below widthList.size.
        for (i in 0..selected) majorOffset += widthList[i]
        debugLog("=====>${majorOffset},${JSON.toJSONString(widthList)}")
        scrollState.animateScrollTo(majorOffset - (width.toPx() / 2f).roundToInt())
    }
}
