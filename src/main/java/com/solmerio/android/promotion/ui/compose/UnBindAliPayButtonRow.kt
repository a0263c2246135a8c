/*
 * Lays out a cancel button and a confirm-unbind button side by side. Confirming shows a loading
 * indicator and calls AliPayUtils.unBindAliPay with a failure callback and a success callback.
 * Both callbacks dismiss that same loading handle.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeButton3
import com.belneno.baseui.component.ThemeButton4
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.utils.AliPayUtils
import com.solmerio.android.promotion.viewmodel.UserModel

@Composable
internal fun RowScope.UnBindAliPayButtonRow(
    onDismissRequest: () -> Unit,
    theme: Theme,
    onSuccess: () -> Unit
) {
    // Weights 0.5 and 1 split the width left after the 16dp spacer in a 1:2 ratio, so a 316dp row
    // gives the buttons 100dp and 200dp.
    Box(modifier = Modifier.weight(0.5f), contentAlignment = Alignment.TopStart) {
        ThemeButton3(text = "取消") { onDismissRequest() }
    }
    HSpacer(16.dp)
    Box(modifier = Modifier.weight(1F), contentAlignment = Alignment.TopStart) {
        // On failure the loading indicator is dismissed and the callback's argument is shown in an
        // info dialog, while the dialog stays open.
        ThemeButton4(
            text = "确认解绑",
            priColor = theme.errorColor,
            contentColor = Color.White,
            onClick = {
                val loading = showLoading()
                AliPayUtils.unBindAliPay({ loading.dismiss();showInfoDialog(it) }, {
                    // On success the user info is refreshed before the loading indicator closes. A
                    // toast is then shown, and onDismissRequest runs before onSuccess.
                    UserModel.updateUserInfo()
                    loading.dismiss()
                    showToast("已解除绑定")
                    onDismissRequest()
                    onSuccess()
                })
            })
    }
}
