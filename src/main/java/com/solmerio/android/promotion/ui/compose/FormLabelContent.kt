/*
 * Shows a titled label group backed by tabs. Additions are guarded by checkAdd, and each add or
 * removal is passed to onValueChange as a copied list.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.input.TextFieldValue
import com.belneno.baseui.component.ThemeLabelGroup

@Composable
fun ColumnScope.FormLabelContent(
    title: String,
    tabs: SnapshotStateList<String>,
    placeholders: String,
    checkAdd: (tab: String) -> Boolean,
    onValueChange: (List<String>) -> Unit,
    onTextChange: (tab: MutableState<TextFieldValue>, value: TextFieldValue) -> Unit
) {
    Text(text = "$title:")
    ThemeLabelGroup(
        tabs = tabs,
        placeholders = placeholders,
        checkAdd = remember(key1 = checkAdd, key2 = onValueChange) {
            { tab ->
                if (checkAdd(tab)) {
                    // A tab is appended only after checkAdd accepts it, and the Boolean is
                    // returned to ThemeLabelGroup.
                    tabs.add(tab)
                    onValueChange(tabs.toList())
                    true
                } else {
                    // A rejected tab leaves the list unchanged, and onValueChange is not called.
                    false
                }
            }
        },
        onTextChange = onTextChange,
        onClose = remember(key1 = onValueChange) {
            { tab ->
                tabs.removeAt(index = tab)
                // onClose receives a position, not text, so the entry at that index is removed
                // before the copy is reported.
                onValueChange(tabs.toList())
            }
        }
    )
}
