/*
 * Draws a single-line search field inside a Row the caller supplies, with optional rightContent
 * after it. The text lives in keywordState, which the caller shares. Typing and the clear icon
 * both write to it and then report the new value through onTextChange. The keyboard's search
 * action passes the current value to onSearch. Gaining focus through focusRequester asks
 * keyboardController to show the keyboard, and Content must be called inside a Row because it uses
 * RowScope.weight.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

/**
 *
 ****** 内容 ******
 *
 */
internal class SearchBarContent(
    private val focusRequester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
    private val theme: Theme,
    private val fontSize: TextUnit,
    private val onSearch: (String) -> Unit,
    private val maxLength: Int,
    private val onTextChange: (String) -> Unit,
    private val readOnly: Boolean,
    private val showRight: Boolean,
    private val rightContent: @Composable RowScope.() -> Unit,
    private val keywordState: MutableState<String>,
    private val paddingValues: PaddingValues,
    private val placeholder: String,
    private val tipsFontSize: TextUnit
) {

    @Composable
    fun RowScope.Content() {
        val fm = keywordState
        // The field reads keywordState on each recomposition, so a value the caller writes into
        // the shared state also shows in the field.
        BasicTextField(
            value = fm.value,
            onValueChange = {
                if (it.length <= maxLength) {
                    // An edit longer than maxLength is dropped whole, not cut short. With
                    // maxLength 10, pasting 12 characters into an empty field leaves it empty, and
                    // onTextChange is not called.
                    fm.value = it
                    onTextChange(it)
                }
            },
            modifier = Modifier
                .focusRequester(focusRequester)
                .onFocusChanged {
                    // This runs on every focus change, but only gaining focus shows the keyboard.
                    // Losing focus does not hide it, and a null keyboardController makes this do
                    // nothing.
                    if (it.isFocused) {
                        keyboardController?.apply {
                            show()
                        }
                    }
                }
                .weight(1f),
            textStyle = TextStyle(
                color = theme.contentTextColor,
                fontSize = fontSize,
                lineHeight = 24.sp,
            ),
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Search,
            ),
            keyboardActions = KeyboardActions(onSearch = {
                onSearch(fm.value)
            }),
            singleLine = true,
            cursorBrush = SolidColor(theme.contentTextColor),
            readOnly = readOnly,
            decorationBox = { innerTextField ->
                VCenterRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(25.dp))
                        .background(theme.backgroundColor, RectangleShape)
                        .padding(paddingValues),
                ) {
                    // The leading search icon only decorates the field and has no click handler.
                    CommonIcon(
                        R.mipmap.search,
                        modifier = Modifier.size(16.dp),
                        tint = theme.onBackgroundColor.copy(alpha = 0.5f),
                    )
                    HSpacer(8.dp)
                    Box(
                        modifier = Modifier.weight(1f),
                    ) {
                        // The placeholder and innerTextField share one Box. The placeholder is
                        // drawn first, so it sits behind the empty field and goes away as soon as
                        // the keyword has any text.
                        if (fm.value.isEmpty()) {
                            Text(
                                text = placeholder,
                                color = theme.onBackgroundColor.copy(alpha = 0.5f),
                                fontSize = tipsFontSize,
                                lineHeight = 18.sp,
                            )
                        }
                        innerTextField()
                    }
                    // Tapping the clear icon skips onValueChange and its maxLength check. It
                    // writes an empty string straight into the state and reports it through
                    // onTextChange. Both interactionSource and indication are null, so no ripple
                    // is drawn.
                    if (fm.value.isNotEmpty()) {
                        CommonIcon(
                            R.mipmap.clean,
                            modifier = Modifier
                                .size(16.dp)
                                .clickable(interactionSource = null, indication = null) {
                                    fm.value = ""
                                    onTextChange(fm.value)
                                },
                            tint = theme.onBackgroundColor.copy(alpha = 0.5f),
                        )
                    }
                }
            }
        )
        // rightContent is placed in the same RowScope after the field. The field has weight 1f, so
        // rightContent keeps its measured width and the field fills the rest.
        if (showRight) {
            rightContent()
        }
    }
}
