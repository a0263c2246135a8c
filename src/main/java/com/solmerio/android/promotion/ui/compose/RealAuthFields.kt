/*
 * Renders the name and ID inputs and writes to the caller's shared states only when the new text
 * matches that field's pattern. A rejected keystroke leaves the field as it was, and clearing to
 * empty is always accepted.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme

@Composable
internal fun ColumnScope.RealAuthFields(
    theme: Theme,
    name: MutableState<String>,
    idNumber: MutableState<String>,
) {
    FormInput(
        "真实姓名", name.value, "请输入真实姓名", isShowClear = true, bgColor = theme.surfaceColor,
        onValueChange = {

            if (it.isNotEmpty()) {
                // Allows 1 to 15 characters made of CJK ideographs, Latin letters and the ·, •, .
                // and - separators.
                val nameRegex = "^[\\u4e00-\\u9fa5a-zA-Z·•.-]{1,15}$".toRegex()
                if (it.length <= 15 && nameRegex.matches(it)) {
                    name.value = it
                }
            } else {
                name.value = it
            }
        })

    VSpacer(8.dp)

    FormInput(
        "身份证号", idNumber.value, "请输入身份证号", isShowClear = true, bgColor = theme.surfaceColor,
        keyboardType = KeyboardType.Number,
        onValueChange = {

            if (it.isNotEmpty()) {
                // Accepts partial numbers while typing: "123X" passes, but "12X3" fails because X
                // may only end the value. The pattern allows 19 characters, and the length check
                // caps this at 18.
                val idRegex = "^[1-9]\\d{0,17}[0-9Xx]?$".toRegex()
                if (it.length <= 18 && idRegex.matches(it)) {
                    idNumber.value = it
                }
            } else {
                idNumber.value = it
            }
        })
}
