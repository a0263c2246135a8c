/*
 * Draws the sticky header of the income list as one column. The tab switch sits on top, the sort
 * bar sits below it, and a 4 dp gap follows. The same state holders for selected tab, search text
 * and sort type go to both rows. Switching tabs, searching and toggling the order therefore all
 * work on one shared state.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.enums.IncomeSortType

/**
 * Has the shape of composable lazy-list content taking LazyItemScope and Int, so an instance can
 * be passed wherever such a lambda is expected.
 */
internal class StickyHeaderContent(
    private val headerColor : MutableState<Color>,
    private val selected : MutableIntState,
    private val tabs : ArrayList<String>,
    private val model : ProjectIncomeDetailsModel,
    private val userName : MutableState<TextFieldValue>,
    private val sortType : MutableState<IncomeSortType>,
    private val theme : Theme
) : @Composable (LazyItemScope,
    Int
) -> Unit {

    @Composable
    override fun invoke(scope : LazyItemScope, index : Int) : Unit = with(scope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only the tab row uses headerColor, and it reads the value from state, so a new
            // colour recomposes this background; the sort row below has no background of its own.
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(headerColor.value)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                content = TabRowContent(selected, tabs, model, userName, sortType)
            )
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                content = SortRowContent(theme, model, userName, selected, sortType)
            )
            VSpacer(4.dp)
        }
    }

}
