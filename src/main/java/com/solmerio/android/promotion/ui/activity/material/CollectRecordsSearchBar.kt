/*
 * Renders the material-record search field with the project-type picker on its left. The keyword
 * holder seeds the field's starting text, and an empty string is used when the holder is null.
 * Every text change is written back to the holder through onChange. Both text and hint use 12sp,
 * with 16dp horizontal and 8dp vertical padding.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.ui.compose.SearchBar

class CollectRecordsSearchBar(
    private val keywordValue: MutableState<String?>,
    private val showCaseItems: MutableState<Boolean>,
    private val theme: Theme,
    ) {
@Composable
fun RowScope.Content() {
    SearchBar(
        initKeyword = keywordValue.value ?: "",
        modifier = Modifier,
        leftContent = {
            CollectRecordsSearchBarItem(showCaseItems, theme).run { Content() }
        },
        autoSearch = false,
        hint = "通过素材标题搜索",
        onChange = { keywordValue.value = it },
        textSize = 12.sp,
        hintSize = 12.sp,
        padding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
    ) { }
}
}
