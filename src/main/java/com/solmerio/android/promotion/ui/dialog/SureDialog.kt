/*
 * Builds a confirmation dialog whose body is drawn with Compose: an optional title,
 * caller-supplied content, and up to two stacked buttons over a tinted header band, with an
 * optional close icon in the corner. Callers chain the setters to fill texts, callbacks and
 * content, and onInit hands a composable to the base dialog that reads those values. Titles and
 * button labels live in Compose state, so setting them after the dialog is composed updates what
 * is shown; the content lambda and click callbacks are plain fields read when composed or clicked.
 */
package com.solmerio.android.promotion.ui.dialog

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.R
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton2
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.dialog.CustomBaseDialog
import com.belneno.baseui.theme.LocalTheme

open class SureDialog(context: Context) : CustomBaseDialog(context) {
    /**
     * Read only when the dialog content is composed, so a new lambda shows up only on composition
     * or recomposition, not from being assigned.
     */
    private var content: @Composable (ColumnScope.() -> Unit) = {}
    private val canClose = mutableStateOf(true)
    /**
     * All three texts start empty, so the title and both buttons stay hidden until a setter gives
     * them a non-empty value.
     */
    private val titleText = mutableStateOf<String?>("")
    private val cancelText = mutableStateOf<String?>("")
    private val submitText = mutableStateOf<String?>("")
    /**
     * Both callbacks start as no-ops, so the buttons do nothing and do not close the dialog until
     * a handler is set.
     */
    private var onClickSubmit: (SureDialog) -> Unit = {}
    private var onClickCancel: (SureDialog) -> Unit = {}

    /**
     * The remember calls are keyed on this dialog, so each callback lambda keeps the same identity
     * across recompositions.
     */
    override fun onInit() {
        setDialogContent {
            Content(
                titleText = titleText,
                cancelText = cancelText,
                submitText = submitText,
                canClose = canClose.value,
                content = content,
                remember(this) { {
                    // Only the close icon dismisses on its own; the cancel and submit buttons run
                    // the caller's handler, which must call dismiss if the dialog should close.
                    dismiss()
                } },
                remember(this) { {
                    // The stored field is read at click time, so a handler set after composition
                    // is still the one called.
                    onClickCancel(this)
                } },
                remember(this) { {
                    onClickSubmit(this)
                } }
            )
        }
    }

    fun setCenterContent(content: @Composable (ColumnScope.() -> Unit)): SureDialog {
        this.content = content
        return this
    }

    fun setTitleText(text: String?): SureDialog {
        this.titleText.value = text
        return this
    }

    fun setSubmitText(text: String?): SureDialog {
        this.submitText.value = text
        return this
    }

    fun setCancelText(text: String?): SureDialog {
        this.cancelText.value = text
        return this
    }

    /**
     * Whatever value is passed, touching outside the dialog no longer cancels it; the flag itself
     * only shows or hides the close icon.
     */
    fun setCanClose(canClose: Boolean): SureDialog {
        this.canClose.value = canClose
        setCanceledOnTouchOutside(false)
        return this
    }

    /**
     * Takes cancel first and submit second, the reverse of the order the fields are assigned.
     */
    fun setOnClick(
        onClickCancel: (SureDialog) -> Unit,
        onClickSubmit: (SureDialog) -> Unit
    ): SureDialog {
        this.onClickSubmit = onClickSubmit
        this.onClickCancel = onClickCancel
        return this
    }

    fun setOnClickCancel(onClickCancel: (SureDialog) -> Unit): SureDialog {
        this.onClickCancel = onClickCancel
        return this
    }

    fun setOnClickSubmit(onClickSubmit: (SureDialog) -> Unit): SureDialog {
        this.onClickSubmit = onClickSubmit
        return this
    }

    @Composable
    private fun Content(
        titleText: MutableState<String?> = mutableStateOf("提示"),
        cancelText: MutableState<String?> = mutableStateOf("取消"),
        submitText: MutableState<String?> = mutableStateOf("确定"),
        canClose: Boolean = true,
        content: @Composable (ColumnScope.() -> Unit) = {},
        onClickClose: () -> Unit = {},
        onClickCancel: () -> Unit = {},
        onClickSubmit: () -> Unit = {},
    ) {
        // The Box children are stacked in order: the gradient band is drawn first and sits behind
        // the text, and the close icon is drawn last and sits on top.
        val theme = LocalTheme.current
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(1.dp, RoundedCornerShape(8.dp))
                .background(
                    theme.backgroundColor,
                    RoundedCornerShape(8.dp)
                )
        ) {
            // A 100dp band that fades from the primary color at 0.2 alpha, through 0.1 and 0.05,
            // to the plain background, with the last two stops holding the background color.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp)
                    .background(
                        Brush.verticalGradient(
                            arrayListOf(
                                theme.primaryColor.copy(alpha = 0.2f),
                                theme.primaryColor.copy(alpha = 0.1f),
                                theme.primaryColor.copy(alpha = 0.05f),
                                theme.backgroundColor,
                                theme.backgroundColor,
                            ),
                        ), RoundedCornerShape(8.dp)
                    )
            )
            HCenterColumns(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(15.dp)
            ) {
                // A null or empty title skips both the text and its spacer, so the gap above the
                // content is 16dp without a title and 12 + 16 = 28dp with one.
                titleText.value?.takeIf { it.isNotEmpty() }?.let {
                    Text(
                        text = it,
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    VSpacer(height = 12.dp)
                }
                VSpacer(height = 16.dp)
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    content = content
                )

                VSpacer(height = 35.dp)

                HCenterColumns(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Submit is placed above cancel, and each button and its 16dp spacer are left
                    // out when its label is null or empty.
                    submitText.value?.takeIf { it.isNotEmpty() }?.let {
                        ThemeButton(
                            text = it,
                            onClick = onClickSubmit
                        )
                        VSpacer(height = 16.dp)
                    }
                    cancelText.value?.takeIf { it.isNotEmpty() }?.let {
                        ThemeButton2(
                            text = it,
                            onClick = onClickCancel
                        )
                        VSpacer(height = 16.dp)
                    }
                }
            }
            if (canClose) {
                // Placed 16dp in from the top and right edges.
                CommonIcon(
                    resId = R.mipmap.icon_v2_close,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset((-16).dp, 16.dp)
                        .clickable(onClick = onClickClose),
                    tint = LocalTheme.current.titleTextColor
                )
            }
        }
    }
}
