package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.activity.BaseActivity
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.utils.ZxActivityTool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private val formImageSelectorEffectHandler: DisposableEffectScope.() -> DisposableEffectResult =
    {
        onDispose {
        }
    }

private fun selectImage(
    scope: CoroutineScope,
    value: MutableState<String>,
    onValueChange: (String) -> Unit
) {
    val activity = ZxActivityTool.currentActivity()
    // The picker opens only when the current activity is a BaseActivity; otherwise nothing happens
    // and onValueChange is never called.
    if (activity is BaseActivity) {
        activity.openFilePicker("image/*") { uri ->
            scope.launch(Dispatchers.IO) {
                val path = uri.toString()
                // The coroutine runs on Dispatchers.IO, so the state write and the callback are
                // posted back to the main thread.
                activity.runOnUiThread {
                    // The state already holds the new path by the time onValueChange runs.
                    value.value = path
                    onValueChange(path)
                }
            }
        }
    }
}

@Composable
fun FormInput(
    title: String,
    value: String,
    placeholders: String,
    description: String? = null,
    enabled: Boolean = true,
    backgroundColor: Color = LocalTheme.current.backgroundColor,
    keyboardType: KeyboardType = KeyboardType.Text,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 0,
    error: FormError = FormError(),
    values: PaddingValues = PaddingValues(
        start = 8.dp,
        end = 8.dp,
        top = 12.dp,
        bottom = 12.dp
    ),
    content: (@Composable () -> Unit)? = {},
    onValueChange: (String) -> Unit
) {
    FormItem(
        title = title,
        description = description,
        enabled = enabled,
        backgroundColor = backgroundColor,
        values = values,
        error = error,
    ) {
        // The field and the placeholder share this style, so both render at 15sp.
        val textStyle = TextStyle(fontSize = 15.sp)
        BasicTextField(
            modifier = Modifier.padding(start = 8.dp),
            value = value,
            onValueChange = onValueChange,
            maxLines = maxLines,
            // BasicTextField requires at least one line
            minLines = minLines.coerceAtLeast(1),
            textStyle = textStyle,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            decorationBox = { innerTextField ->
                Box {
                    // The placeholder shows only while value is empty. Box stacks it beneath
                    // innerTextField, which is drawn after it.
                    if (value.isEmpty()) {
                        BasicText(text = placeholders, style = textStyle)
                    }
                    innerTextField()
                }
            }
        )
        // Null content skips this; otherwise it renders after the text field inside the same
        // FormItem.
        content?.invoke()
    }
}
