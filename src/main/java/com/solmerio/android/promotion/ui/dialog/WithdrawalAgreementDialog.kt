/*
 * Shows a non-cancelable Compose dialog that tells an enterprise user either that their withdrawal
 * settlement agreement is not yet signed or that a submitted one failed review. show(Int) stores
 * the status before calling the base show, and the content lambda reads that field to pick which
 * message to render. The inline link and the sign button open the same agreement route. The back
 * key and the cancel button both dismiss the dialog and finish the screen behind it.
 */
package com.solmerio.android.promotion.ui.dialog

import android.app.Activity
import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton4
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.dialog.CustomBaseDialog
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.solmerio.android.promotion.ext.activity
import com.solmerio.android.promotion.ext.clickable
import com.solmerio.android.promotion.ext.goZctPage
import com.solmerio.android.promotion.utils.H5Pages

class WithdrawalAgreementDialog(context: Context) : CustomBaseDialog(context) {

    /**
     * Any value other than 3, including the default 0, selects the not-yet-signed message.
     */
    private var auditStatus = 0  //3审核失败

    /**
     * Leaving the dialog also leaves the screen that hosts it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // The dialog is not cancelable, so the base back handling does not close it, and this
        // explicit dismiss is what removes it.
        dismiss()
        // Finishes the context when it is an Activity; otherwise falls back to the activity
        // extension.
        if (context is Activity) {
            (context as Activity).finish()
        } else {
            activity.finish()
        }
    }

    override fun onInit() {
        setDialogContent {
            val colors: Theme = LocalTheme.current
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(1.dp, RoundedCornerShape(8.dp))
                    .background(
                        color = colors.backgroundColor,
                        shape = RoundedCornerShape(8.dp)
                    ), contentAlignment = Alignment.TopStart
            ) {
                // A 100dp header strip whose vertical gradient fades the primary color through
                // alpha 0.2, 0.1 and 0.05 into the background. It is declared before the column,
                // so the Box draws it underneath the text.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(100.dp)
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    colors.primaryColor.copy(alpha = 0.2f),
                                    colors.primaryColor.copy(alpha = 0.1f),
                                    colors.primaryColor.copy(alpha = 0.05f),
                                    colors.backgroundColor,
                                    colors.backgroundColor
                                )
                            ), shape = RoundedCornerShape(8.dp)
                        )
                )
                HCenterColumns(
                    modifier = Modifier.fillMaxWidth().padding(16.dp)
                ) {
                    Text(text = "协议签署告知", fontSize = 18.sp, color = colors.titleTextColor, fontWeight = FontWeight.SemiBold)
                    VSpacer(16.dp)
                    if (auditStatus==3){
                        // Colors the phrase 联系客服 and makes it clickable to open the customer
                        // service H5 page.
                        Text(
                            "尊敬的企业用户：\n很抱歉，您提交的签约协议未通过审核，请重新上传。\n如有疑问，可联系客服咨询。".toAnnotatedStringBuilder().colorBuilder(colors.primaryColor, "联系客服").clickable("联系客服", onClick = {
                                H5Pages.startH5Page(H5Pages.customerService)
                            }, "联系客服").toAnnotatedString()
                        )
                    }else {
                        // The bracketed agreement name is colored and made clickable, and goes to
                        // the same route as the sign button below.
                        Text(
                            "尊敬的企业用户：\n您好！《企业认证对公账户结算协议》是您通过\"示例平台\"平台申请和保持提现资格的前提条件，您还未签约（或签约还未生效），请您前往[对公账户结算协议]页面在线签署该协议文件。\n感谢您的理解与配合！"
                                .toAnnotatedStringBuilder()
                                .colorBuilder(
                                    colors.primaryColor,
                                    "[对公账户结算协议]"
                                )
                                .clickable("[对公账户结算协议]", onClick = {
                                    "/user/withdrawal/agree".goZctPage()
                                },
                                    "[对公账户结算协议]"
                                )
                                .toAnnotatedString()
                        )
                    }
                    VSpacer(15.dp)
                    ThemeButton(text = "去签署", onClick = {
                        "/user/withdrawal/agree".goZctPage()
                    })
                    VSpacer(15.dp)
                    // Cancel goes through onBackPressed, so it closes the hosting screen as well,
                    // not just the dialog.
                    ThemeButton4(text = "取消", backgroundColor = colors.surfaceColor, contentColor = colors.titleTextColor, onClick = {
                        onBackPressed()
                    })
                }
            }
        }
        // With cancel and outside taps off, the buttons, the links and the overridden back key are
        // the only ways out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Sets the status before showing, so the content reads the value passed here.
     */
    fun show(auditStatus:Int) {
        this.auditStatus = auditStatus
        super.show()
    }
}
