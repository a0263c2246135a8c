/*
 * Renders a cancel and a confirm button inside the caller's RowScope. The confirm button reads the
 * shared zfbAccount state at click time and sends that text to AliPayUtils.bindAliPayV2. On
 * success it closes the loading indicator, refreshes UserModel, runs onSuccess and then
 * onDismissRequest. On failure it only closes the indicator and shows the failure value in a
 * dialog.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton2
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.utils.AliPayUtils
import com.solmerio.android.promotion.viewmodel.UserModel

class BindAliPayButtonRow(
    private val onDismissRequest: () -> Unit,
    private val onSuccess: () -> Unit,
    private val zfbAccount: MutableState<TextFieldValue>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // run makes the RowScope the receiver, which is what gives the two boxes access to
        // Modifier.weight.
        rowScope.run {
            // Both boxes use weight 1f, so after the 16dp spacer they split the remaining width
            // equally.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                ThemeButton2(
                    title = "取消",
                    onClick = {
                        onDismissRequest.invoke()
                    }
                )
            }
            HSpacer(16.dp)
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                ThemeButton(
                    title = "确认绑定",
                    onClick = {
                        if (zfbAccount.value.text.isEmpty()) {
                            showToast("请输入支付宝账号")
                        } else {
                            // The handle is kept so that either callback can dismiss it before
                            // doing anything else.
                            val startClass = showLoading()
                            AliPayUtils.bindAliPayV2(zfbAccount.value.text, onFail = {
                                startClass.dismiss()
                                showInfoDialog(it)
                            }, onOk = {
                                startClass.dismiss()
                                UserModel.updateUserInfo()
                                onSuccess.invoke()
                                onDismissRequest.invoke()
                            })
                        }
                    }
                )
            }
        }
    }
}
