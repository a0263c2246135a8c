package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.LocalTheme

@Composable
fun FormMultipleSelector(
    title: String,
    items: List<String>,
    selectedIndex: List<Int>?,
    hint: String? = null,
    required: Boolean = true,
    maxCount: Int = Int.MAX_VALUE,
    backgroundColor: Color = LocalTheme.current.backgroundColor,
    error: FormError? = FormError(),
    onSelected: (List<Int>?) -> Unit
) {
    val theme = LocalTheme.current
    val show = remember { mutableStateOf(false) }

    // The row and the sheet share this list.
    val selected = remember { mutableStateListOf<Int>() }
    // Keep the local selection in sync with the caller's indices.
    LaunchedEffect(selectedIndex) {
        // Cleared before copying so earlier picks never linger; a null list leaves nothing
        // selected.
        selected.clear()
        if (selectedIndex != null) {
            for (i in selectedIndex) {
                selected.add(i)
            }
        }
    }
    FormItem(title, null, required, backgroundColor, error) {
        VCenterRow(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 35.dp)
                .clickable(null, null) {
                    show.value = true
                }
        ) {
            MultipleSelector(
                items = items,
                selected = selected,
                hasLeftPadding = false,
                singleLine = false,
            )
        }
    }
    if (show.value) {
        // Keyed on onSelected so a new caller callback replaces the old one. The local list is
        // updated first, so the row shows the choice before the caller passes new indices back.
        val onDone = remember(onSelected) {
            { idList: List<Int>? ->
                selected.clear()
                if (idList != null) {
                    for (i in idList) {
                        selected.add(i)
                    }
                }
                onSelected(idList)
            }
        }
        val dismiss = remember {
            {
                // Only hides the sheet; it does not call onSelected.
                show.value = false
            }
        }
        MultipleSelectorBottomSheet(
            title = title,
            items = items,
            selectIndex = selected,
            maxCount = maxCount,
            hint = hint,
            onDone = onDone,
            dismiss = dismiss
        )
    }
}
