/*
 * Renders the order at a given index of model.orderList as one full-width Item on the theme
 * background. A lazy list can call it once per index, and the stacked rows then form one block
 * with a rounded top.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.theme.Theme

internal class ProjectPromotionCodeDetailsOrderRow(
    private val model: ProjectPromotionCodeDetailsModel,
    private val theme: Theme
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        lazyItemScope.run {
            // The index must lie within orderList, so the caller's item count should come from
            // this same list.
            val item = model.orderList[index]
            // Only the first row gets rounded top corners
            Item(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        theme.backgroundColor, if (index == 0) {
                            // Corner arguments run top-start, top-end, bottom-end, bottom-start,
                            // so 8, 8, 0, 0 rounds just the two top corners.
                            RoundedCornerShape(
                                8.dp,
                                8.dp,
                                0.dp,
                                0.dp
                            )
                        } else {
                            RoundedCornerShape(0.dp)
                        }
                    ),
                item = item
            )
        }
    }
}
