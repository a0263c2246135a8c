/*
 * Draws the Cancel and Confirm buttons of the real-name form, reading the name and ID states it
 * shares with the input fields. Confirm checks both values locally, then shows a loading dialog
 * and calls UserModel.realNameAuth. Each callback dismisses that dialog first, and success also
 * refreshes user info and closes the form.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton2
import com.belneno.common.utils.DataUtils
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.viewmodel.UserModel

@Composable
internal fun RowScope.RealAuthButtons(
    onDismissRequest: () -> Unit,
    name: MutableState<String>,
    idNumber: MutableState<String>
) {
    // With weights of 0.5 and 1, Cancel gets one third of the width left after the 16dp spacer and
    // Confirm gets two thirds.
    Box(Modifier.weight(0.5f)) {
        ThemeButton2(
            "取消",
            onClick = {
                onDismissRequest()
            },
        )
    }
    HSpacer(16.dp)
    Box(Modifier.weight(1f)) {
        // Only an empty name or an ID that fails DataUtils.isValidIdCard is rejected here, and the
        // first failing check decides the toast.
        ThemeButton("确认", onClick = {
            if (name.value.isEmpty()) {
                showToast("请输入姓名")
            } else if (!DataUtils.isValidIdCard(idNumber.value)) {
                showToast("请输入正确的身份证号")
            } else {
                val dialog = showLoading()
                UserModel.realNameAuth(name.value, idNumber.value,
                    {
                        dialog.dismiss()
                        UserModel.updateUserInfo()
                        showToast("实名成功")
                        onDismissRequest()
                    }, {
                        dialog.dismiss()
                        // The failure callback's argument is shown unchanged in an info dialog,
                        // and the form stays open.
                        showInfoDialog(it)
                    })
            }
        })
    }
}
