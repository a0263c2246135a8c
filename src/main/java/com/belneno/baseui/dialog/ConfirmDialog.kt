/*
 * Builds a confirm dialog whose title, body, button labels and optional checkbox are held in
 * Compose state and drawn by the private Layout composable. Callers chain the setters, each of
 * which returns the dialog, and then show it; CustomBaseDialog.onCreate runs onInit, which
 * installs Layout as the dialog's content. Because every label is a MutableState, a setter called
 * while the dialog is showing updates it on the next recomposition. A tap on a button reaches the
 * setOnClick callback with the dialog, a button code and the checkbox state; nothing here
 * dismisses the dialog, so the callback must.
 */
package com.belneno.baseui.dialog

import android.app.Dialog
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.R
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VLine
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.CommonIcon

class ConfirmDialog(context: Context) : CustomBaseDialog(context) {
    private val title = mutableStateOf("提示")
    private val content = mutableStateOf("")
    /**
     * Empty by default, which hides the cancel button and its divider until setCancelText gives it
     * text.
     */
    private val cancel = mutableStateOf("")
    private val submit = mutableStateOf("确定")
    /**
     * Only a tap on the checkbox row toggles this; no setter changes it, so it starts false.
     */
    private val check = mutableStateOf(false)
    private val checkText = mutableStateOf("")
    /**
     * A no-op until setOnClick replaces it.
     */
    private var onClick: (Dialog, which: Int, check: Boolean) -> Unit = { _, _, _ -> }

    override fun onInit() {
        setDialogContent {
            // The lambda reads onClick and check at tap time, so a callback set after show still
            // runs and gets the current checkbox value.
            Layout(title, content, cancel, submit, check, checkText) { which ->
                onClick(this, which, check.value)
            }
        }
    }

    /**
     * Values of the which argument given to the onClick callback.
     */
    companion object {
        const val BUTTON_CLOSE = 0
        const val BUTTON_CANCEL = 1
        const val BUTTON_SUBMIT = 2
    }

    fun setTitleText(title: String): ConfirmDialog {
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

    /**
     * Non-empty text makes the checkbox row appear; empty text hides it again.
     */
    fun setCheckText(checkText: String): ConfirmDialog {
        this.checkText.value = checkText
        return this;
    }

    fun setOnClick(onClick: (Dialog, which: Int, check: Boolean) -> Unit): ConfirmDialog {
        this.onClick = onClick
        return this;
    }
}

/**
 * Draws the dialog card from the given states. The parameter defaults serve only the preview,
 * since ConfirmDialog passes its own states, so the preview shows a cancel button that a fresh
 * ConfirmDialog does not.
 */
@Composable
@Preview
private fun Layout(
    title: MutableState<String> = mutableStateOf("提示"),
    content: MutableState<String> = mutableStateOf(""),
    cancelText: MutableState<String> = mutableStateOf("取消"),
    submitText: MutableState<String> = mutableStateOf("确定"),
    check: MutableState<Boolean> = mutableStateOf(false),
    checkText: MutableState<String> = mutableStateOf(""),
    onClick: (Int) -> Unit = {},
) {
    // The outer padding leaves a 15dp margin around the white rounded card.
    HCenterColumns(
        modifier = Modifier
            .fillMaxWidth()
            .padding(15.dp)
    ) {
        HCenterColumns(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(15.dp))
                .padding(15.dp)
        ) {

            Text(
                text = title.value,
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )

            VSpacer(15.dp)

            Text(
                text = content.value,
                color = Color.Black,
                fontSize = 14.sp,
                lineHeight = 22.sp
            )

            // Without a checkbox, this 8dp and the 8dp below give 16dp above the divider; with
            // one, the row sits between two 16dp gaps.
            VSpacer(8.dp)

            // Optional checkbox block
            if (checkText.value.isNotEmpty()) {
                VSpacer(8.dp)
                // Remembered so the same source survives recomposition; with indication null, the
                // row toggles without a ripple.
                val source = remember { MutableInteractionSource() }
                VCenterRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = source,
                            indication = null
                        ) { check.value = !check.value }
                ) {
                    // The icon follows check.value, so each tap swaps the selected and unselected
                    // image.
                    CommonIcon(
                        id = if (check.value) R.mipmap.check_selected else R.mipmap.check_unselected,
                        modifier = Modifier.size(16.dp),
                        tint = Color.LightGray
                    )
                    HSpacer(4.dp)
                    Text(
                        text = checkText.value,
                        color = Color.LightGray,
                        fontSize = 12.sp
                    )
                }
                VSpacer(8.dp)
            }

            VSpacer(8.dp)
            HLine()
            VSpacer(8.dp)

            // Both buttons take weight 1f: with cancel text each gets half the width, and without
            // it the submit button fills the row.
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(35.dp),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // Submit always shows and sits first, left of the cancel button.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clickable { onClick.invoke(ConfirmDialog.BUTTON_SUBMIT) },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = submitText.value,
                        color = Color(0xFF53ABEE),
                        fontSize = 13.sp
                    )
                }

                // The VLine divider is drawn only together with the cancel button.
                if (cancelText.value.isNotEmpty()) {
                    VLine()
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable { onClick.invoke(ConfirmDialog.BUTTON_CANCEL) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = cancelText.value,
                            color = Color.LightGray,
                            fontSize = 13.sp
                        )
                    }
                }
            }
        }
    }
}
