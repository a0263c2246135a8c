package com.belneno.baseui.dialog

import android.app.Dialog
import android.content.Context
import androidx.compose.runtime.mutableStateOf

class ConfirmDialog(context: Context) : CustomBaseDialog(context) {
    private val title = mutableStateOf("提示")
    private val content = mutableStateOf("")
    private val cancel = mutableStateOf("")
    private val submit = mutableStateOf("")
    private val check = mutableStateOf(false)
    private val checkText = mutableStateOf("")
    /**
     * No-op by default, so clicks do nothing until setOnClick is called.
     */
    private var onClick: (Dialog, which: Int, check: Boolean) -> Unit = { _, _, _ -> }

    /**
     * Called from onCreate, so setters used before show() already shape the first frame.
     */
    override fun onInit() {
        setDialogContent {
            // check.value is read when the click happens, so the callback sees the current
            // checkbox state.
            Layout(title, content, cancel, submit, check, checkText) { which ->
                onClick(this, which, check.value)
            }
        }
    }

    companion object {
        /**
         * Values expected for which in the onClick callback.
         */
        const val BUTTON_CLOSE = 0
        const val BUTTON_CANCEL = 1
        const val BUTTON_SUBMIT = 2
    }

    fun setTitleText(title: String): ConfirmDialog {
        // Backed by state, so calling this after the dialog is shown updates the visible text.
        this.title.value = title
        return this;
    }

    fun setContentText(content: String): ConfirmDialog {
        this.content.value = content
        return this;
    }

    fun setCancelText(cancelText: String): ConfirmDialog {
        this.cancel.value = cancelText
        return this;
    }

    fun setSubmitText(submitText: String): ConfirmDialog {
        this.submit.value = submitText
        return this;
    }

    fun setCheckText(checkText: String): ConfirmDialog {
        this.checkText.value = checkText
        return this;
    }

    fun setOnClick(onClick: (Dialog, which: Int, check: Boolean) -> Unit): ConfirmDialog {
        this.onClick = onClick
        return this;
    }
}
