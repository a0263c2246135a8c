/*
 * Renders a password-visibility toggle icon inside a row, tinted with the theme's primary color; a
 * tap flips the shared showPws state, which the caller also holds.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

class AccountLoginPasswordIcon(private val showPws: MutableState<Boolean>, private val theme: Theme) {
    @Composable
    operator fun RowScope.invoke() = CommonIcon(icon = if (showPws.value) R.mipmap.show_pws else R.mipmap.hide_pws,
        modifier = Modifier.clickable {
            showPws.value = !showPws.value
        },
        tint = theme.primaryColor)
}
