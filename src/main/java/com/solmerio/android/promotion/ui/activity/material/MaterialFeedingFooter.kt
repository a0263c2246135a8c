/*
 * Renders the last item of the material lazy list: a 300 dp empty placeholder when the view
 * model's material list has no entries, otherwise an end-of-list tip once hasMore is false. While
 * more pages remain and the list is not empty, it draws nothing.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.EmptyView
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme

//  底部：空列表占位，或没有更多时的到底提示
class MaterialFeedingFooter(val viewmodel: MaterialFeedingModel, val theme: Theme) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The empty check comes first, so with no items the end tip never shows, whatever hasMore
        // holds.
        if (viewmodel.materialList.isEmpty()) {
            EmptyView(Modifier.fillMaxWidth().height(300.dp))
        }else{
            if (!viewmodel.hasMore.value) {
                VSpacer(5.dp)
                VCenterRow(Modifier.fillMaxWidth().padding(16.dp), Arrangement.Center) {
                    Text(
                        "—— 已经到底啦 ——",
                        color = theme.tipsTextColor.copy(alpha = 0.5f),
                        fontSize = 12.sp
                    )
                }
                // The footer's height is 5 dp, plus the tip row with 16 dp padding on each side,
                // plus this 55 dp gap.
                VSpacer(55.dp)
            }
        }
    }
}
