/*
 * Renders one row of an editable keyword list: a label, a text input bound to the entry at index,
 * and an add or delete action. Every edit first writes into the shared SnapshotStateList and then
 * reports a copy of the whole list through onValueChange.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme

@Composable
fun RowScope.FormKeywordRowContent(
    title: String,
    keywordsState: SnapshotStateList<String>,
    index: Int,
    placeholders: String,
    onValueChange: (List<String>) -> Unit,
    theme: Theme
) {
    Text(text = "$title:")
    HSpacer(size = 8.dp)
    // index must lie within keywordsState. Reading the entry here makes the row recompose when
    // that entry changes.
    val keyword = keywordsState[index]
    InputText(
        value = keyword,
        placeholders = placeholders,
        modifier = Modifier
            .weight(1f)
            .defaultMinSize(minHeight = 35.dp),
        onValueChange = remember(key1 = index, key2 = onValueChange) {
            { value: String ->
                keywordsState[index] = value
                // toList() hands the caller a separate list, so later edits to the state do not
                // show up in what it kept.
                onValueChange(keywordsState.toList())
            }
        }
    )
    HSpacer(size = 8.dp)
    // Only row 0 adds. For example, with entries [a, b], row 0 appends a third blank entry and row
    // 1 removes b.
    if (index == 0) {
        Text(
            text = "新增",
            modifier = Modifier.clickable(
                interactionSource = null,
                indication = null,
                onClick = remember(key1 = onValueChange) {
                    {
                        keywordsState.add("")
                        onValueChange(keywordsState.toList())
                    }
                }
            ),
            color = theme.primaryColor,
            fontSize = 13.sp
        )
    } else {
        Text(
            text = "删除",
            modifier = Modifier.clickable(
                interactionSource = null,
                indication = null,
                onClick = remember(key1 = index, key2 = onValueChange) {
                    {
                        // Removing an entry shifts every later entry down one position, so the
                        // rows after this one now read different entries.
                        keywordsState.removeAt(index)
                        onValueChange(keywordsState.toList())
                    }
                }
            ),
            color = theme.primaryColor,
            fontSize = 13.sp
        )
    }
    HSpacer(size = 8.dp)
}
