/*
 * Draws the team data search bar. TeamDataSearchBarRow passes the current keyword into SearchBar
 * and writes each edit back into the shared keywordValue state. It fills the bar's left slot with
 * TeamSearchBarContent, built from the start and end time states.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.ui.compose.SearchBar
import java.time.LocalDateTime

private class TeamDataSearchBarRow(
    private val keywordValue: MutableState<String?>,
    private val startTimeValue: MutableState<LocalDateTime>,
    private val endTimeValue: MutableState<LocalDateTime>,
    private val theme: Theme
) {
    @Composable
    fun invoke(rowScope: RowScope) {
        SearchBar(
            initKeyword = keywordValue.value ?: "",
            modifier = Modifier,
            leftContent = { with(TeamSearchBarContent(startTimeValue, endTimeValue, theme)) { invoke() } },
            hint = "可通过用户ID或者手机号搜索",
            onChange = {
                keywordValue.value = it
            },
            textSize = 12.sp,
            hintSize = 12.sp,
            padding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            onSearch = {})
    }
}
