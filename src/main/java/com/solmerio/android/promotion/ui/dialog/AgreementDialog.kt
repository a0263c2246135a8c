package com.solmerio.android.promotion.ui.dialog

import android.content.Context
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import com.belneno.baseui.dialog.CustomBaseDialog

class AgreementDialog(context: Context, private val onComplete: (AgreementDialog, Boolean) -> Unit) :
    CustomBaseDialog(context) {

    override fun onInit() {
        // Back presses and outside taps cannot close it; only onComplete ends it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setDialogContent {
            val isShowRefuse = remember {
                mutableStateOf(false)
            }
            // Declining switches to the refusal screen; its first action returns here, its second
            // passes its choice to onComplete.
            if (!isShowRefuse.value) {
                Layout({
                    if (it) {
                        onComplete(this@AgreementDialog, true)
                    } else {
                        isShowRefuse.value = true
                    }
                })
            } else {
                Refused({
                    isShowRefuse.value = false
                }, {
                    onComplete(this@AgreementDialog, it)
                })
            }
        }
    }
}
