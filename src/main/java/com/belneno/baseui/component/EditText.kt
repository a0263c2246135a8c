package com.belneno.baseui.component

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.LocalTheme

/**
 * Input bound to [value], one line unless [maxLines] allows more. A new value longer than
 * [maxLength], or one [inputFilter] rejects, is dropped. [trailingContent] sits at the end of the
 * field. The other parameters are further names the screens use: [placeholder] / [tips] /
 * [hintText] for [hint]; [editState] / [state] / [text] / [editValue] for [value]; [maxTextLen] /
 * [inputMaxLength] / [maxInput] for [maxLength]; [enable] false for [readOnly]; [inputType] for
 * [keyboardType]; [transformation] for [visualTransformation]; [focusChanged] for
 * [onFocusChanged]; [textSize] (sp) for the text size; [containerColor] for [backgroundColor];
 * [onValueChange] / [isError] for [inputFilter]; [tailLayout] / [trailingIcon] / [trailingIcons] /
 * [trailing] for [trailingContent].
 */
@Composable
fun EditText(
    hint: String = "",
    value: MutableState<TextFieldValue>? = null,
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
    maxLines: Int = 1,
    placeholder: String? = null,
    tips: String? = null,
    hintText: String? = null,
    editState: MutableState<TextFieldValue>? = null,
    state: MutableState<TextFieldValue>? = null,
    text: MutableState<TextFieldValue>? = null,
    editValue: MutableState<TextFieldValue>? = null,
    maxTextLen: Int? = null,
    inputMaxLength: Int? = null,
    maxInput: Int? = null,
    enable: Boolean = !readOnly,
    inputType: KeyboardType = keyboardType,
    transformation: VisualTransformation = visualTransformation,
    focusChanged: (Boolean) -> Unit = onFocusChanged,
    textSize: Int? = null,
    containerColor: Color = backgroundColor,
    onValueChange: ((TextFieldValue) -> Boolean)? = null,
    isError: ((TextFieldValue) -> Boolean)? = null,
    tailLayout: (@Composable RowScope.() -> Unit)? = null,
    trailingIcon: (@Composable RowScope.() -> Unit)? = null,
    trailingIcons: (@Composable RowScope.() -> Unit)? = null,
    trailing: (@Composable RowScope.() -> Unit)? = null,
    trailingContent: @Composable RowScope.() -> Unit = CommonComponentLambdas.emptyTrailingContent,
) {
    val theme = LocalTheme.current
    val focusRequester = remember { FocusRequester() }
    val field = value ?: editState ?: state ?: text ?: editValue ?: remember { mutableStateOf(TextFieldValue()) }
    val style = if (textSize != null) textStyle.copy(fontSize = textSize.sp) else textStyle
    val content = EditTextRowContent(
        field, focusRequester, focusChanged, minHeight, containerColor, shape, style, inputType,
        maxTextLen ?: inputMaxLength ?: maxInput ?: maxLength, onValueChange ?: isError ?: inputFilter,
        !enable, transformation, tailLayout ?: trailingIcon ?: trailingIcons ?: trailing ?: trailingContent,
        style.copy(color = theme.tipsTextColor), placeholder ?: tips ?: hintText ?: hint, maxLines
    )
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        with(content) { Content() }
    }
}

/** [EditText] over plain text: [value] holds the text, the selection is kept here. */
@Composable
fun EditText(
    hint: String,
    value: MutableState<String>,
    modifier: Modifier = Modifier,
    maxLength: Int = Int.MAX_VALUE,
    keyboardType: KeyboardType = KeyboardType.Text,
    shape: Shape = RoundedCornerShape(8.dp),
) {
    val field = remember { mutableStateOf(TextFieldValue(value.value)) }
    val state = fieldState(
        { field.value.let { if (it.text == value.value) it else TextFieldValue(value.value, TextRange(value.value.length)) } },
        { field.value = it; value.value = it.text }
    )
    EditText(hint, state, modifier, maxLength, keyboardType, shape)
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
    EditText(hint, fieldState({ text }, onTextChange), modifier, maxLength, keyboardType, shape)
}

/** A [MutableState] that reads through [get] and writes through [set]. */
internal fun fieldState(get: () -> TextFieldValue, set: (TextFieldValue) -> Unit) = object : MutableState<TextFieldValue> {
    override var value: TextFieldValue
        get() = get()
        set(v) = set(v)

    override fun component1() = value
    override fun component2(): (TextFieldValue) -> Unit = { value = it }
}
