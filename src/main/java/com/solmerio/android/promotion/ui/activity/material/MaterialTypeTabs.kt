/*
 * Draws a row of material type buttons from materialTypeList, putting a 16 dp gap before each one
 * and a 13 dp spacer after the row. A click stores the button's list position in typeIndex and
 * reloads the material page list with true passed. The caller-owned refresh flag is cleared in the
 * reload callback.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeButton5

// 物料类型 Tabs
class MaterialTypeTabs(val viewmodel: MaterialFeedingModel, val refresh: MutableState<Boolean>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            viewmodel.materialTypeList.value.forEachIndexed { index, it ->
                HSpacer(16.dp)
                ThemeButton5(
                    name = it.name,
                    height = 23.dp,
                    width = 58.dp,
                    isSelect = viewmodel.typeIndex.intValue == it.type,
                    onClick = {
                        viewmodel.typeIndex.intValue = index
                        viewmodel.getMaterialPageList(true) {
                            // The flag is cleared inside the completion callback, not at click
                            // time, so the caller's refresh state lasts until the reload reports
                            // back.
                            refresh.value = false
                        }
                    }
                )
            }
        }
        HSpacer(13.dp)
    }
}
