/*
 * Item-content function for an indexed lazy list of project incomes. For each row index it looks
 * up the income and draws it with Item, at full width on the theme background colour. Only the row
 * at index 0 gets rounded top corners of 8 dp. Every later row uses a square shape, so the rows
 * stack into one block with a rounded top edge.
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
import com.solmerio.android.promotion.entity.project.ProjectIncome

internal class ItemsIndexedItem(private val items : MutableList<ProjectIncome>, private val themeInlined : Theme) : @Composable (LazyItemScope,
    Int,
) -> Unit {

    @Composable
    override fun invoke(scope : LazyItemScope, index : Int) : Unit = with(scope) {
        val item = items[index]
        Item(
            item = item,
            modifier = Modifier
                .fillMaxWidth()
                .background(themeInlined.backgroundColor, if (index == 0) RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp) else RoundedCornerShape(0.dp))
        )
    }

}
