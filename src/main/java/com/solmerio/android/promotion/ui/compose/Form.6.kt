package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme

@Composable
fun FormKeyword(
    title: String,
    keywords: List<String>,
    placeholders: String,
    subtitle: String? = null,
    enabled: Boolean = true,
    background: Color = LocalTheme.current.backgroundColor,
    error: FormError? = FormError(),
    onValueChange: (List<String>) -> Unit,
) {
    val theme = LocalTheme.current
    // Not keyed, so the same list survives recompositions and only the effect below replaces its
    // contents.
    val keywordsState = remember {
        mutableStateListOf<String>()
    }
    // Reloads the rows whenever a non-equal keywords list is passed, and edits kept in
    // keywordsState last until then. The effect runs after the first composition, so that pass
    // shows no rows.
    LaunchedEffect(keywords) {
        keywordsState.clear()
        keywordsState.addAll(keywords)
        // Always keep at least one (empty) keyword row to edit.
        if (keywordsState.isEmpty()) {
            keywordsState.add("")
        }
    }
    FormItem(
        title = title,
        subtitle = subtitle,
        enabled = enabled,
        error = error,
        background = background,
    ) {
        keywordsState.forEachIndexed { index, s ->
            VCenterRow(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Receives the shared list and its own index, not a copy of the row.
                FormKeywordItem(
                    title = title,
                    keywords = keywordsState,
                    index = index,
                    placeholders = placeholders,
                    onValueChange = onValueChange,
                    theme = theme,
                )
            }
            // Separators go only between rows: three rows give two lines, and one row gives none.
            if (index != keywordsState.lastIndex) {
                VSpacer(height = 4.dp)
                HLine()
                VSpacer(height = 4.dp)
            }
        }
    }
}

/**
 * By default updateField stores the new value unchanged and filter accepts every string.
 */
@Composable
fun FormLabel(
    title: String,
    placeholders: String,
    labels: List<String>? = null,
    subtitle: String? = null,
    enabled: Boolean = true,
    background: Color = LocalTheme.current.backgroundColor,
    error: FormError? = FormError(),
    updateField: MutableState<TextFieldValue>.(TextFieldValue) -> Unit = { value = it },
    filter: (String) -> Boolean = { true },
    onValueChange: (List<String>) -> Unit,
) {
    val tabs = remember {
        mutableStateListOf<String>()
    }
    // Null labels leave tabs empty. Unlike FormKeyword, no blank entry is added.
    LaunchedEffect(labels) {
        tabs.clear()
        labels?.let { tabs.addAll(it) }
    }
    FormItem(
        title = title,
        subtitle = subtitle,
        enabled = enabled,
        error = error,
        background = background,
    ) {
        FormLabelContent(
            title = title,
            tabs = tabs,
            placeholders = placeholders,
            filter = filter,
            onValueChange = onValueChange,
            updateField = updateField,
        )
    }
}
