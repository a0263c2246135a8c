package com.belneno.baseui.component

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.LocalTheme

/**
 * Single-line input bound to [value]. A new value longer than [maxLength], or one [inputFilter]
 * rejects, is dropped. [trailingContent] sits at the end of the field.
 */
@Composable
fun EditText(
    hint: String,
    value: MutableState<TextFieldValue>,
    modifier: Modifier = Modifier,
    maxLength: Int = Int.MAX_VALUE,
    keyboardType: KeyboardType = KeyboardType.Text,
    shape: Shape = RoundedCornerShape(8.dp),
    visualTransformation: VisualTransformation = VisualTransformation.None,
    readOnly: Boolean = false,
    onFocusChanged: (Boolean) -> Unit = {},
    textStyle: TextStyle = TextStyle(color = LocalTheme.current.titleTextColor, fontSize = 15.sp),
    backgroundColor: Color = LocalTheme.current.surfaceColor,
    minHeight: Dp = 45.dp,
    inputFilter: (TextFieldValue) -> Boolean = { true },
    trailingContent: @Composable RowScope.() -> Unit = CommonComponentLambdas.lambda1,
) {
    val theme = LocalTheme.current
    val focusRequester = remember { FocusRequester() }
    val content = EditTextRowContent(
        value, focusRequester, onFocusChanged, minHeight, backgroundColor, shape, textStyle,
        keyboardType, maxLength, inputFilter, readOnly, visualTransformation, trailingContent,
        textStyle.copy(color = theme.tipsTextColor), hint
    )
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        with(content) { Content() }
    }
}

/**
 * [EditText] with hoisted state: shows [text] and hands every edit to [onTextChange], which must
 * store it for the field to change.
 */
@Composable
fun EditTextV2(
    hint: String,
    text: TextFieldValue,
    onTextChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(8.dp),
    maxLength: Int = Int.MAX_VALUE,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    val state = object : MutableState<TextFieldValue> {
        override var value: TextFieldValue
            get() = text
            set(v) = onTextChange(v)

        override fun component1() = value
        override fun component2(): (TextFieldValue) -> Unit = { value = it }
    }
    EditText(hint, state, modifier, maxLength, keyboardType, shape)
}
