/*
 * A dialog that draws its Compose UI from four observable state holders and three stored
 * callbacks, and its setters return the dialog so calls can be chained. onInit passes a composable
 * to setDialogContent. That composable calls Content with the current state and with lambdas that
 * forward clicks to the stored handlers. Content draws a rounded card holding the title, the
 * caller's content and up to two buttons, with an optional close icon below the card.
 */
package com.belneno.baseui.dialog

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import com.belneno.baseui.R
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer

open class BasisDialog(context: Context) : CustomBaseDialog(context) {

    /**
     * Both null and an empty string hide the title, so the title stays hidden until setTitleText
     * gives it text. The button texts work the same way.
     */
    private val titleText = mutableStateOf<String?>("")
    private val cancelText = mutableStateOf<String?>("")
    private val submitText = mutableStateOf<String?>("")
    /**
     * Its value is read inside the setDialogContent lambda, so a later setCanClose call recomposes
     * the dialog and shows or hides the close icon.
     */
    private val canClose = mutableStateOf(true)

    /**
     * These are plain vars, not state, so a new value does not by itself trigger recomposition.
     * The click handlers are read only at click time, through the forwarding lambdas built in
     * onInit.
     */
    private var content : @Composable (ColumnScope.() -> Unit) = {}
    private var onClickCancel : (BasisDialog) -> Unit = {}
    private var onClickSubmit : (BasisDialog) -> Unit = {}

    /**
     * Cancel button in surface colours. The whole 110 by 41 dp box is the click target, not just
     * the text.
     */
    @Composable
    private fun SecondaryButton(text:String,onClick: () -> Unit){
        Box(modifier = Modifier
            .size(110.dp,41.dp)
            .background(MaterialTheme.colorScheme.surface,RoundedCornerShape(6.dp))
            .clickable { onClick() }
            ){
            Text(text = text, modifier = Modifier.align(Alignment.Center), color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
        }
    }

    /**
     * Primary (submit) button: the same size and shape as SecondaryButton, in primary colours.
     */
    @Composable
    private fun PrimaryButton(text:String,onClick: () -> Unit){
        Box(modifier = Modifier
            .size(110.dp,41.dp)
            .background(MaterialTheme.colorScheme.primary,RoundedCornerShape(6.dp))
            .clickable { onClick() }
        ){
            Text(text = text, modifier = Modifier.align(Alignment.Center), color = MaterialTheme.colorScheme.onPrimary, fontWeight = FontWeight.Bold)
        }
    }

    /**
     * The texts come in as MutableState and are read inside this function, so changing their
     * values recomposes the dialog.
     */
    @Composable
    private fun Content(
        titleText: MutableState<String?> = mutableStateOf("提示"),
        cancelText: MutableState<String?> = mutableStateOf("取消"),
        submitText: MutableState<String?> = mutableStateOf("确定"),
        canClose: Boolean = true,
        content : @Composable (ColumnScope.() -> Unit) = {},
        onClickClose: () -> Unit = {},
        onClickCancel: () -> Unit = {},
        onClickSubmit: () -> Unit = {}
    ) {
        HCenterColumns(modifier = Modifier.fillMaxWidth()) {
            HCenterColumns(modifier = Modifier
                .fillMaxWidth()
                .shadow(5.dp, RoundedCornerShape(15.dp))
                .background(MaterialTheme.colorScheme.background, RoundedCornerShape(15.dp))
                .padding(15.dp)
            ) {
                // The !! on the next line depends on this null-or-empty check.
                if(!titleText.value.isNullOrEmpty()){
                    Text(text = titleText.value!!, color = MaterialTheme.colorScheme.onBackground, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                }
                VSpacer(height = 15.dp)
                Column {
                    content()
                }
                VSpacer(height = 25.dp)
                // Each button appears only when its text is non-empty. With both texts empty, the
                // row is left empty, but the spacers around it keep their height.
                VCenterRow(modifier = Modifier.fillMaxWidth(), arrangement = Arrangement.SpaceAround) {
                    if(!cancelText.value.isNullOrEmpty()){
                        // A click only calls the handler. The dialog stays open unless the handler
                        // dismisses the BasisDialog it receives.
                        SecondaryButton(text = cancelText.value!!, onClick = { onClickCancel() })
                    }
                    if(!submitText.value.isNullOrEmpty()){
                        PrimaryButton(text = submitText.value!!, onClick = { onClickSubmit() })
                    }
                }
                VSpacer(height = 15.dp)
            }
            VSpacer(height = 15.dp)
            // The close icon sits below the card and calls dismiss() directly, so onClickCancel is
            // not run.
            if (canClose) {
                CommonIcon(R.mipmap.icon_close, modifier = Modifier.clickable { onClickClose() }, tint = MaterialTheme.colorScheme.onPrimary)
            }
        }
    }


    override fun onInit() {
        // This runs in onInit, so the dialog shows whatever the setters have stored by the time
        // the composable is composed.
        setDialogContent {
            Content(
                titleText,cancelText,submitText,canClose.value,content,{dismiss()},{onClickCancel(this@BasisDialog)},{onClickSubmit(this@BasisDialog)}
            )
        }
    }

    fun setCanClose(canClose: Boolean):BasisDialog{
        this.canClose.value = canClose
        return this
    }

    fun setTitleText(text:String?):BasisDialog{
        this.titleText.value = text
        return this
    }

    fun setCancelText(text:String?):BasisDialog{
        this.cancelText.value = text
        return this
    }

    fun setSubmitText(text:String?):BasisDialog{
        this.submitText.value = text
        return this
    }

    fun setCenterContent(content : @Composable (ColumnScope.() -> Unit) ):BasisDialog{
        this.content = content
        return this
    }

    /**
     * Sets both handlers at once. Each one receives this dialog, so it can call dismiss().
     */
    fun setOnClick(onClickCancel: (BasisDialog) -> Unit,onClickSubmit:(BasisDialog)-> Unit):BasisDialog{
        this.onClickCancel = onClickCancel
        this.onClickSubmit = onClickSubmit
        return this
    }

    fun setOnClickCancel(onClickCancel: (BasisDialog) -> Unit):BasisDialog{
        this.onClickCancel = onClickCancel
        return this
    }

    fun setOnClickSubmit(onClickSubmit: (BasisDialog)-> Unit):BasisDialog{
        this.onClickSubmit = onClickSubmit
        return this
    }


}
