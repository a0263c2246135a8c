/*
 * Shows a Compose input dialog with one text field, a cancel button and a confirm button, built in
 * onInit through setDialogContent. The field only reads the caller's MutableState and reports
 * edits through onTextChange, so the caller must write the new value back into that state for
 * typing to appear. Cancel only dismisses the dialog. Confirm passes the current text and this
 * dialog to onComp and leaves dismissing to it.
 */
package com.belneno.baseui.dialog

import android.app.Dialog
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EditTextV2
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton2
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme

class InputDialog(
    context: Context,
    private val text: MutableState<TextFieldValue>,
    private val onTextChange: (TextFieldValue) -> Unit,
    private val hint: String = "请输入...",
    private val onComp: (String, Dialog) -> Unit,
) : CustomBaseDialog(context) {
    override fun onInit() {
        setDialogContent {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        LocalTheme.current.backgroundColor,
                        RoundedCornerShape(8.dp)
                    )
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                VSpacer(16.dp)
                // text.value is read inside the composable, so when onTextChange writes the state,
                // the field recomposes with the new value.
                EditTextV2(
                    hint = hint,
                    text = text.value,
                    onTextChange = onTextChange,
                    shape = RoundedCornerShape(8.dp)
                )
                VCenterRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 22.dp, vertical = 16.dp)
                ) {
                    // Both Boxes take weight 1, so the two buttons share equally the row width
                    // left after the 16.dp spacer.
                    Box(modifier = Modifier.weight(1F)) {
                        ThemeButton2(text = "取消", onClick = {
                            dismiss()
                        })
                    }
                    HSpacer(16.dp)
                    Box(modifier = Modifier.weight(1F)) {
                        // text.value is read when the button is clicked, so onComp gets the latest
                        // text rather than the value from when the dialog was built.
                        ThemeButton(text = "确认", onClick = {
                            onComp(text.value.text, this@InputDialog)
                        })
                    }
                }
            }
        }
    }
}
