/*
 * Puts a tab strip in a fixed 140dp box at the start of a row, with a weighted spacer taking the
 * rest of the width. Picking a tab stores its index in the shared selected state and then calls
 * refresh with the model, selection, user name and sort type.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.belneno.baseui.component.ThemeTabsV2
import com.solmerio.android.promotion.enums.IncomeSortType

import java.util.ArrayList

@Composable
fun RowScope.IncomeTabsRow(
    selected: MutableIntState, tabs: ArrayList<String>, model: ProjectIncomeDetailsModel, userName: MutableState<TextFieldValue>,
    sortType: MutableState<IncomeSortType>
) {
    Box(modifier = Modifier.width(140.dp), contentAlignment = Alignment.TopStart) {
        ThemeTabsV2(selected.intValue, tabs, height = 70.dp, onTabSelected = {
            selected.intValue = it
            refresh(model, selected, userName, sortType)
        })
    }
    // Takes up the leftover width, which keeps the tabs at the start of the row.
    Spacer(modifier = Modifier.weight(1f))
}
