/*
 * Draws a single text input inside a RowScope as a BasicTextField that takes the remaining row
 * width through weight(1f). Text is read from and written to textState, which the caller owns, and
 * each edit passes a length limit and the check predicate before it is stored. The decoration box
 * places a hint behind the inner field, with rightContent trailing it in a VCenterRow. Focus is
 * driven from outside through focusRequester and reported back as a Boolean through onFocusChange.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class EditTextRowContent(
    private val textState: MutableState<TextFieldValue>,
    private val focusRequester: FocusRequester,
    private val onFocusChange: (Boolean) -> Unit,
    private val minHeight: Dp,
    private val backgroundColor: Color,
    private val shape: Shape,
    private val contentTextStyle: TextStyle,
    private val keyboardType: KeyboardType,
    private val maxLength: Int,
    private val check: (TextFieldValue) -> Boolean,
    private val readOnly: Boolean,
    private val visualTransformation: VisualTransformation,
    private val rightContent: @Composable() (RowScope.() -> Unit),
    private val tipsTextStyle: TextStyle,
    private val hint: String,
    private val maxLines: Int = 1,
) {
    /**
     * Must be called in a RowScope because the modifier uses weight.
     */
    @Composable
    fun RowScope.Content() {
        val value = textState.value
        // remember keeps the focus and edit lambdas stable across recompositions until their keys
        // change. A maxLines of 0 or less is raised to 1, and any value up to 1 makes the field
        // single-line.
        BasicTextField(modifier = Modifier
            .focusRequester(focusRequester)
            .weight(1f)
            .onFocusChanged(remember(onFocusChange) {
                { focusState: FocusState -> onFocusChange(focusState.isFocused) }
            })
            .defaultMinSize(minHeight = minHeight)
            .background(backgroundColor, shape)
            .padding(horizontal = 16.dp, vertical = 10.dp),
            value = value,
            onValueChange = remember(maxLength, check, textState) {
                {
                    // An edit longer than maxLength is dropped whole, not cut: with maxLength 4,
                    // pasting "12345" into an empty field leaves it empty. An edit rejected by
                    // check is also dropped, so the field keeps its previous text and cursor.
                    if (it.text.length <= maxLength) {
                        if (check(it)) {
                            textState.value = it
                        }
                    }
                }
            },
            readOnly = readOnly,
            textStyle = contentTextStyle,
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = keyboardType),
            singleLine = maxLines <= 1,
            maxLines = maxLines.coerceAtLeast(1),
            visualTransformation = visualTransformation,
            cursorBrush = SolidColor(contentTextStyle.color),
            decorationBox = { innerTextField ->
                VCenterRow(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The hint shows only while the stored text is empty, and it is composed
                        // before innerTextField in the same Box, so it sits beneath it.
                        if (textState.value.text.isEmpty()) {
                            Text(
                                text = hint,
                                color = tipsTextStyle.color,
                                fontSize = tipsTextStyle.fontSize,
                                style = tipsTextStyle
                            )
                        }
                        innerTextField()
                    }
                    // rightContent follows the weighted Box, so it keeps its own width and the
                    // text area shrinks to fit.
                    rightContent()
                }
            }
        )
    }
}
