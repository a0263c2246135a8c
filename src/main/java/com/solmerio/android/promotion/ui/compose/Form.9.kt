package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.LocalTheme

/**
 * The field is controlled: typing shows only after the caller feeds the new text back as value.
 */
@Composable
fun FormTextArea(
    title: String,
    value: String,
    placeholders: String,
    hint: String? = null,
    required: Boolean = true,
    background: Color = LocalTheme.current.backgroundColor,
    keyboardType: KeyboardType = KeyboardType.Text,
    maxLength: Int = Int.MAX_VALUE,
    height: Dp = 80.dp,
    error: FormError? = FormError(),
    onValueChange: (value: String) -> Unit
) {
    val theme = LocalTheme.current
    FormItem(title, hint, required, background, error) {
        Text("$title:")
        HSpacer(8.dp)
        BasicTextField(value = value,
            onValueChange = {
                // Input reaching maxLength is dropped
                if (it.length < maxLength) {
                    // The edit is kept only while shorter than maxLength, so maxLength = 10 allows
                    // at most 9 characters. A longer paste is dropped whole, not cut down.
                    onValueChange(it)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .padding(4.dp),
            textStyle = TextStyle(
                color = theme.titleTextColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Start
            ),
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = keyboardType),
            cursorBrush = SolidColor(theme.titleTextColor),
            decorationBox = { innerTextField ->
                Box {
                    // This checks the caller's value, not internal state, so the placeholder comes
                    // back as soon as the caller clears it.
                    if (value.isEmpty()) {
                        Text(
                            text = placeholders,
                            color = theme.titleTextColor.copy(alpha = 0.5f),
                            fontSize = 14.sp
                        )
                    }
                    // The text field is drawn after the placeholder, so it sits on top of it
                    // inside the Box.
                    innerTextField()
                }
            }
        )
        HSpacer(8.dp)
    }
}

@Composable
fun FormTextSelector(
    title: String,
    index: Int?,
    items: List<String>,
    placeholder: String? = "请选择",
    hint: String? = null,
    required: Boolean = true,
    background: Color = LocalTheme.current.backgroundColor,
    error: FormError? = FormError(),
    onSelected: (index: Int?) -> Unit
) {
    val theme = LocalTheme.current
    // The flag lives in remember, so it resets to closed when the composable leaves composition.
    var showSheet by remember { mutableStateOf(false) }
    FormItem(title, hint, required, background, error) {
        VCenterRow(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 35.dp)
                .clickable(interactionSource = null, indication = null) { showSheet = true }
        ) {
            Text("$title:")
            // A null index or one outside items shows the placeholder, and a null placeholder
            // shows nothing.
            Text(
                text = index?.let { items.getOrNull(it) } ?: placeholder.orEmpty(),
                color = theme.titleTextColor,
                fontSize = 14.sp
            )
        }
    }
    if (showSheet) {
        // Closing the sheet only hides it; the choice reaches the caller through onSelected.
        SelectorBottomSheet(items, index, onSelected) { showSheet = false }
    }
}
