/*
 * Builds the sort bar of the income details header. On the left is a rounded name search field
 * that takes the spare width, and on the right is a toggle for the reward order. The search field,
 * the toggle and the tab switch share the same state holders for search text, selected tab and
 * sort type. A change made through any one of them is seen by the others on the next
 * recomposition. The keyboard search action and the toggle both call refresh with the model and
 * these shared holders.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.enums.IncomeSortType

/**
 * The caller owns the state holders passed in; this class only reads and writes their values and
 * hands them on to the search field and the refresh calls.
 */
internal class SortRowContent(
    private val theme : Theme,
    private val model : ProjectIncomeDetailsModel,
    private val userName : MutableState<TextFieldValue>,
    private val selected : MutableIntState,
    private val sortType : MutableState<IncomeSortType>
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope : RowScope) : Unit = with(scope) {
        // weight(1f) makes the search pill fill whatever width is left after the 8 dp spacer and
        // the toggle.
        VCenterRow(
            modifier = Modifier
                .weight(1f)
                .background(theme.backgroundColor, RoundedCornerShape(20.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp),
            content = SortTitleContent(theme, userName, model, selected, sortType)
        )
        HSpacer(8.dp)
        // Toggles between descending and ascending parent reward order, then reloads.
        val onClick = remember(model) {
            {
                // Example: PARENT_REWARD_DESC becomes PARENT_REWARD_ASC, while any other value
                // becomes PARENT_REWARD_DESC, including any sort type other than these two, so the
                // first tap from such a type starts in descending order.
                sortType.value = if (sortType.value == IncomeSortType.PARENT_REWARD_DESC) IncomeSortType.PARENT_REWARD_ASC else IncomeSortType.PARENT_REWARD_DESC
                // The new order is written before refresh runs, so the holder passed to refresh
                // already contains the new value.
                refresh(model, selected, userName, sortType)
            }
        }
        // Passing null for both the interaction source and the indication gives the tap no ripple;
        // onClick is remembered with model as its only key, so it keeps the holders it captured
        // until the model changes.
        VCenterRow(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 2.dp)
                .clickable(interactionSource = null, indication = null, onClick = onClick),
            content = SortIconContent(sortType, theme)
        )
    }

}

/** The tab switch of the sticky header (下级数据 / 次级数据). */
internal fun TabRowContent(
    selected: MutableIntState, tabs: ArrayList<String>, model: ProjectIncomeDetailsModel,
    userName: MutableState<TextFieldValue>, sortType: MutableState<IncomeSortType>
): @Composable RowScope.() -> Unit = { IncomeTabsRow(selected, tabs, model, userName, sortType) }

/** The name search field of the sort bar; searching reloads the list. */
internal fun SortTitleContent(
    theme: Theme, userName: MutableState<TextFieldValue>, model: ProjectIncomeDetailsModel,
    selected: MutableIntState, sortType: MutableState<IncomeSortType>
): @Composable RowScope.() -> Unit = {
    BasicTextField(
        value = userName.value,
        onValueChange = { userName.value = it },
        singleLine = true,
        textStyle = TextStyle(color = theme.contentTextColor, fontSize = 13.sp),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { refresh(model, selected, userName, sortType) }),
        modifier = Modifier.weight(1f)
    ) { inner ->
        Box {
            // Typing only stores the text in userName, and a reload starts only from the keyboard
            // search action; the hint is drawn first in the Box, so the field sits on top of it.
            if (userName.value.text.isEmpty()) Text("请输入要搜索的名称", color = theme.tipsTextColor, fontSize = 13.sp)
            // The decoration box must call inner(), or the field's own text and cursor are never
            // drawn.
            inner()
        }
    }
}

/** The reward order toggle: the label with an arrow showing the current direction. */
internal fun SortIconContent(sortType: MutableState<IncomeSortType>, theme: Theme): @Composable RowScope.() -> Unit = {
    Text("总收入", color = theme.contentTextColor, fontSize = 13.sp)
    Text(if (sortType.value == IncomeSortType.PARENT_REWARD_DESC) "↓" else "↑", color = theme.primaryColor, fontSize = 13.sp)
}
