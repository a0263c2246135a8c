/*
 * Builds a confirmation dialog whose Compose body shows an optional close icon, an optional title,
 * caller-supplied content and up to two stacked buttons. Callers configure it through chainable
 * setters that each return the dialog. Text and the close flag live in Compose MutableState, while
 * the content block and the click handlers are plain vars. onInit hands the base dialog a
 * composition that reads those fields and routes clicks back to the stored handlers, with the
 * dialog as receiver. The buttons do not dismiss the dialog themselves; only the close icon calls
 * dismiss().
 */
package com.solmerio.android.promotion.ui.dialog

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton2
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.dialog.CustomBaseDialog
import com.solmerio.android.promotion.R

open class V2SureDialog(context: Context) : CustomBaseDialog(context) {
    /**
     * Title and both button labels start empty, so a dialog built without the text setters shows
     * no title and no buttons. Because they are MutableState, changes made after composition are
     * picked up when Content next reads .value.
     */
    private val titleText: MutableState<String?> = mutableStateOf("")
    private val cancelText: MutableState<String?> = mutableStateOf("")
    private val submitText: MutableState<String?> = mutableStateOf("")
    /**
     * Starts true, so the close icon shows unless setCanClose(false) is called.
     */
    private val canClose: MutableState<Boolean> = mutableStateOf(true)

    private var content: @Composable ColumnScope.() -> Unit = {}
    /**
     * Handlers take the dialog as receiver, so a handler can call dismiss() or other members
     * directly; the defaults do nothing.
     */
    private var onClickCancel: V2SureDialog.() -> Unit = {}
    private var onClickSubmit: V2SureDialog.() -> Unit = {}

    /**
     * The texts arrive as state objects rather than plain strings, so reading .value inside this
     * function ties recomposition to them.
     */
    @Composable
    private fun Content(
        titleText: MutableState<String?> = mutableStateOf("提示"),
        cancelText: MutableState<String?> = mutableStateOf("取消"),
        submitText: MutableState<String?> = mutableStateOf("确定"),
        canClose: Boolean = true,
        content: @Composable ColumnScope.() -> Unit = {},
        onClose: () -> Unit = {},
        onClickCancel: () -> Unit = {},
        onClickSubmit: () -> Unit = {}
    ) {
        HCenterColumns(modifier = Modifier.fillMaxWidth()) {
            // Shadow and background use the same 15dp corner so the shadow follows the rounded
            // edge; padding comes after background, so the colour also fills the padded area.
            HCenterColumns(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(elevation = 5.dp, RoundedCornerShape(15.dp))
                    .background(
                        MaterialTheme.colorScheme.background,
                        RoundedCornerShape(15.dp)
                    )
                    .padding(15.dp)
            ) {
                if (canClose) {
                    VCenterRow(modifier = Modifier.fillMaxWidth()) {
                        // The weighted spacer takes all free width, pushing the icon to the right
                        // end of the row.
                        Spacer(modifier = Modifier.weight(1f))
                        CommonIcon(
                            res = R.mipmap.close,
                            modifier = Modifier.clickable { onClose() },
                            tint = MaterialTheme.colorScheme.onBackground
                        )
                    }
                }
                // A null or empty title skips the Text entirely, but the 15dp spacer below still
                // applies.
                if (!titleText.value.isNullOrEmpty()) {
                    Text(
                        text = titleText.value ?: "",
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                VSpacer(height = 15.dp)
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    content()
                }
                VSpacer(height = 35.dp)
                // Submit sits above cancel. Each shown button is followed by a 16dp gap, so even a
                // lone button leaves 16dp under it.
                HCenterColumns(modifier = Modifier.fillMaxWidth()) {
                    if (!submitText.value.isNullOrEmpty()) {
                        ThemeButton(text = submitText.value ?: "") { onClickSubmit() }
                        VSpacer(height = 16.dp)
                    }
                    if (!cancelText.value.isNullOrEmpty()) {
                        ThemeButton2(text = cancelText.value ?: "") { onClickCancel() }
                        VSpacer(height = 16.dp)
                    }
                }
            }
        }
    }

    /**
     * Wires the stored fields into the dialog's Compose body. content and canClose are read
     * whenever this block runs, whereas the click lambdas look up the handler fields only at click
     * time, so handlers set later still take effect.
     */
    override fun onInit() {
        setDialogContent {
            Content(
                titleText = titleText,
                cancelText = cancelText,
                submitText = submitText,
                canClose = canClose.value,
                content = content,
                onClose = {
                    dismiss()
                },
                onClickCancel = {
                    onClickCancel(this)
                },
                onClickSubmit = {
                    onClickSubmit(this)
                })
        }
    }

    /**
     * 设置标题
     */
    fun setTitleText(text: String?): V2SureDialog {
        // Passing null or "" hides the title.
        titleText.value = text
        return this
    }

    /**
     * 设置取消按钮文字
     */
    fun setCancelText(text: String?): V2SureDialog {
        // Passing null or "" removes the cancel button.
        cancelText.value = text
        return this
    }

    /**
     * 设置确定按钮文字
     */
    fun setSubmitText(text: String?): V2SureDialog {
        // Passing null or "" removes the submit button.
        submitText.value = text
        return this
    }

    /**
     * 设置能否点击右上角关闭图标关闭
     */
    fun setCanClose(canClose: Boolean): V2SureDialog {
        //能否取消会在创建 dialog 的时候赋值 true
        this@V2SureDialog.canClose.value = canClose
        //点击外部关闭赋值为 false
        setCanceledOnTouchOutside(false)
        // Tapping outside has just been disabled whatever value was passed, so even
        // setCanClose(true) leaves outside taps unable to close the dialog.
        return this
    }

    /**
     * 设置Dialog内容
     */
    fun setCenterContent(content: @Composable ColumnScope.() -> Unit): V2SureDialog {
        // Replaces the previous block. Since this var is not Compose state, the new block is used
        // only the next time onInit's composition lambda runs.
        this.content = content
        return this
    }

    /**
     * 设置取消确定按钮点击事件
     */
    fun setOnClick(
        onClickCancel: (V2SureDialog.() -> Unit),
        onClickSubmit: (V2SureDialog.() -> Unit)
    ): V2SureDialog {
        // Sets both handlers at once; setOnClickCancel and setOnClickSubmit each replace just one.
        this.onClickCancel = onClickCancel
        this.onClickSubmit = onClickSubmit
        return this
    }

    /**
     * 设置取消按钮点击事件
     */
    fun setOnClickCancel(onClickCancel: (V2SureDialog.() -> Unit)): V2SureDialog {
        this.onClickCancel = onClickCancel
        return this
    }

    /**
     * 设置确定按钮点击事件
     */
    fun setOnClickSubmit(onClickSubmit: (V2SureDialog.() -> Unit)): V2SureDialog {
        this.onClickSubmit = onClickSubmit
        return this
    }
}
