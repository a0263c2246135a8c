/*
 * Shows a Compose dialog asking the user to accept an authorization service agreement before
 * continuing. onInit sets the content: a rounded card with a tinted header band, a title, a
 * message whose bracketed agreement title is coloured and clickable, and two buttons. Tapping the
 * title opens the agreement link through Utils.toActivity. The confirm button runs onOk and then
 * dismisses, while the close button only dismisses.
 */
package com.solmerio.android.promotion.ui.dialog

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton4
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.dialog.CustomBaseDialog
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.clickBuilder
import com.belneno.baseui.utils.styleBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.solmerio.android.promotion.data.Agreement
import com.solmerio.android.promotion.utils.Utils

/**
 * onOk is called only from the confirm button, so closing the dialog any other way never triggers
 * it.
 */
class AuthAgreementDialog(context: Context,private val onOk:()->Unit) : CustomBaseDialog(context) {


    override fun onInit() {
        setDialogContent {
            val theme = LocalTheme.current
            // Box draws its children in order, so the 100dp gradient box below is painted first
            // and the column drawn after it overlays it. The five gradient colours are spaced
            // evenly, at 0, 25, 50, 75 and 100 percent of the height. Because the last two are the
            // background colour, the tint fades out by 50dp and the lower half matches the card.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(1.dp, RoundedCornerShape(8.dp))
                    .background(
                        theme.backgroundColor,
                        RoundedCornerShape(8.dp)
                    ), contentAlignment = Alignment.TopStart
            ) {
                // Gradient header drawn behind the content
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
                                    theme.backgroundColor
                                )
                            ), RoundedCornerShape(8.dp)
                        ), contentAlignment = Alignment.TopStart
                ) {

                }
                // The 16dp padding keeps the text and buttons away from the rounded edges while
                // they sit on top of the header band.
                HCenterColumns(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                ) {

                    Text(
                        text = "温馨提示",
                        color = theme.titleTextColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    VSpacer(16.dp)
                    val agreement = "您还没有同意《实名认证授权服务协议》，请您详细阅读后点击“同意并进入”，即代表您已阅读并同意上述协议。"
                    // The same clickText goes to both builders so that the coloured span and the
                    // clickable span cover the same words. It must stay identical to the bracketed
                    // title inside agreement.
                    val clickText = "《实名认证授权服务协议》"
                    // The message becomes an annotated string in three steps: styleBuilder applies
                    // the primary colour at 15sp to clickText, clickBuilder attaches the
                    // "AUTH"-tagged action to the same words, and toAnnotatedString produces the
                    // value rendered below.
                    val string = agreement.toAnnotatedStringBuilder()
                        .styleBuilder(
                            style = SpanStyle(
                                color = theme.primaryColor,
                                fontSize = 15.sp
                            ),
                            clickText
                        )
                        .clickBuilder("AUTH", remember {
                            {
                                // Because remember has no key, the same click lambda is kept
                                // across recompositions and is not rebuilt each time.
                                Utils.toActivity(Agreement.AGREEMENT_AUTH.completeLink)
                            }
                        },clickText).toAnnotatedString()

                    // titleTextColor is the default colour for the whole message, and the span
                    // style overrides it for the agreement title.
                    Text(
                        text = string,
                        color = theme.titleTextColor,
                        fontSize = 15.sp
                    )
                    VSpacer(15.dp)
                    // onOk runs before dismiss, so the caller's callback executes while the dialog
                    // is still showing.
                    ThemeButton(
                        text = "同意并进入", onClick = remember(this@AuthAgreementDialog) {
                            {
                                onOk()
                                dismiss()
                            }
                        },
                    )
                    VSpacer(15.dp)

                    ThemeButton4(
                        text = "关闭",
                        backgroundColor = theme.backgroundColor,
                        contentColor = theme.titleTextColor,
                        onClick = remember(this@AuthAgreementDialog) {
                            {
                                // Closing skips onOk entirely, so only the confirm path reports
                                // acceptance.
                                dismiss()
                            }
                        })
                }
            }
        }
        // Touches outside the card do not cancel the dialog, so it has to be closed with one of
        // the buttons.
        setCanceledOnTouchOutside(false)
    }
}
