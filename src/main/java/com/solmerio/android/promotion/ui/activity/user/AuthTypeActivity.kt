/*
 * Shows a screen where the user picks one of three identity verification routes, and each route
 * needs an agreement to be accepted first. ContentUI keeps one remembered boolean that both the
 * three option rows and the AgreementTips checkbox at the bottom read and write. The enterprise
 * and sole-proprietor rows first show a confirmation dialog of requirements, and on submit open
 * "/user/auth/ep" with type "1" or "2". The personal row skips that dialog and opens
 * "/user/auth/personal". Item draws each clickable row.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.data.Agreement
import com.solmerio.android.promotion.ext.showSureDialog
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AgreementTips
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.dialog.AuthAgreementDialog
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

class AuthTypeActivity : SuperActivity() {

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        // Agreement-accepted flag shared by every option and the checkbox below; remember keeps it
        // across recompositions but not across activity recreation, so a recreated screen starts
        // unaccepted again.
        val state = remember { mutableStateOf(false) }
        Column(
            Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title bar sits outside the padded columns so it spans the full width above the
            // notice block.
            AppTitleBar(title = "实名认证")

            Column(
                Modifier
                    .fillMaxWidth()
                    .background(theme.backgroundColor)
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // colorBuilder is given a phrase that also appears inside the text and paints that
                // phrase in theme.primaryColor, so rewording one of the two strings without the
                // other drops the highlight.
                Text(
                    text = "应政策法规要求，您需要完成实名才可下一步。\n实名不支持修改，请按需选择。".toAnnotatedStringBuilder()
                        .colorBuilder(theme.primaryColor, "实名不支持修改").toAnnotatedString(),
                    color = theme.contentTextColor,
                    fontSize = 14.sp,
                    lineHeight = 24.sp
                )
            }

            // fillMaxSize lets this column take the rest of the screen below the notice, with the
            // three options stacked from the top.
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                VSpacer(20.dp)

                Text(
                    text = "请选择认证方式：",
                    color = theme.titleTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )

                VSpacer(16.dp)

                // Enterprise option: tapping opens a confirmation dialog instead of navigating at
                // once, so the user sees the settlement requirements before going on.
                Item(
                    icon = R.mipmap.qiye,
                    title = "企业认证",
                    des = "对公打款、无额度限制，适合企业/团队/工作室"
                ) {
                    // showSureDialog is called on the activity; both callbacks call dismiss()
                    // first, so the confirmation closes before either navigation or the agreement
                    // dialog appears.
                    showSureDialog(
                        content = "您正在进行“企业认证”，请注意，认证的企业必须满足下列要求，才可正常结算：\n    1、企业需要是正常经营的状态；\n    2、企业的经营范围，满足开具“现代服务*推广服务费/信息系统服务*技术服务费/信息系统服务*信息服务费”的发票。".toAnnotatedStringBuilder()
                            .colorBuilder(
                                theme.primaryColor,
                                "请注意，认证的企业必须满足下列要求，才可正常结算："
                            ).toAnnotatedString(),
                        cancelText = "取消",
                        submitText = "已知晓，继续认证",
                        titleText = "温馨提示",
                        textStyle = TextStyle(fontSize = 15.sp, lineHeight = 28.sp, ),
                        onCancel = {
                            dismiss()
                        },
                        onSubmit = {
                            dismiss()
                            if (state.value) {
                                // Agreement already accepted (checkbox ticked or dialog accepted
                                // earlier), so the enterprise form opens directly; type "1" is
                                // what sets this route apart from the sole-proprietor one, which
                                // shares the same path.
                                Utils.toActivity(
                                    Zct.build(
                                        "/user/auth/ep",
                                        hashMapOf("type" to "1")
                                    )
                                )
                            } else {
                                // Agreement not yet accepted: AuthAgreementDialog is shown, and
                                // its callback is the only way forward from here, so declining
                                // leaves state false and nothing opens.
                                AuthAgreementDialog(this@AuthTypeActivity) {
                                    // Setting state before navigating also ticks the checkbox
                                    // below, so returning to this screen skips the agreement
                                    // dialog for every option.
                                    state.value = true
                                    Utils.toActivity(
                                        Zct.build(
                                            "/user/auth/ep",
                                            hashMapOf("type" to "1")
                                        )
                                    )
                                }.show()
                            }
                        }
                    )
                }

                VSpacer(16.dp)

                // Sole-proprietor option follows the same confirm-then-agree flow as the
                // enterprise one, with its own requirement text.
                Item(
                    icon = R.mipmap.geti,
                    title = "个体商户认证",
                    des = "对公打款、适合中小型团队/工作室"
                ) {
                    showSureDialog(
                        content = "您正在进行“个体工商户认证”，请注意，认证的个体工商户认证必须满足下列要求，才可正常结算：\n    1、个体工商户需要是正常经营的状态；\n    2、个体工商户的经营范围，满足开具“现代服务*推广服务费/信息系统服务*技术服务费/信息系统服务*信息服务费”的发票。".toAnnotatedStringBuilder()
                            .colorBuilder(
                                theme.primaryColor,
                                "请注意，认证的个体工商户认证必须满足下列要求，才可正常结算："
                            ).toAnnotatedString(),
                        cancelText = "取消",
                        submitText = "已知晓，继续认证",
                        titleText = "温馨提示",
                        textStyle = TextStyle(fontSize = 15.sp, lineHeight = 28.sp),
                        onCancel = {
                            dismiss()
                        },
                        onSubmit = {
                            dismiss()
                            if (state.value) {
                                // Same destination as the enterprise branch, told apart only by
                                // type "2".
                                Utils.toActivity(
                                    Zct.build(
                                        "/user/auth/ep",
                                        hashMapOf("type" to "2")
                                    )
                                )

                            } else {
                                // Same gating as the enterprise branch: acceptance sets the shared
                                // flag, then opens the type "2" form.
                                AuthAgreementDialog(this@AuthTypeActivity) {
                                    state.value = true
                                    Utils.toActivity(
                                        Zct.build(
                                            "/user/auth/ep",
                                            hashMapOf("type" to "2")
                                        )
                                    )
                                }.show()
                            }
                        }
                    )
                }

                VSpacer(16.dp)

                // Personal option has no requirement dialog; the tap goes straight to the
                // agreement check.
                Item(
                    icon = R.mipmap.geren,
                    title = "个人实名认证",
                    des = "适合个人、有额度限制、结算需完税"
                ) {
                    // With state true the personal form opens at once; otherwise the agreement
                    // dialog runs first, and accepting it sets state and then navigates.
                    if (state.value) {
                        Utils.toActivity(Zct.build("/user/auth/personal"))
                    } else {
                        AuthAgreementDialog(this@AuthTypeActivity) {
                            state.value = true
                            Utils.toActivity(Zct.build("/user/auth/personal"))
                        }.show()
                    }
                }

                VSpacer(25.dp)

                Box(
                    Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The checkbox reads state.value and writes every change back through the
                    // lambda, so unticking it resets the flag and the next option tap shows the
                    // agreement dialog again.
                    AgreementTips(
                        state.value,
                        *arrayOf(Agreement.AGREEMENT_AUTH)
                    ) {
                        state.value = it
                    }
                }

            }
        }
    }

    @Composable
    private fun Item(icon: Int, title: String, des: String, click: () -> Unit = {}) {
        val theme = LocalTheme.current
        // clickable comes last in the chain, after background and padding, so the whole rounded
        // card including its padding is the tap target; null indication means no ripple is drawn.
        VCenterRow(
            Modifier
                .fillMaxWidth()
                .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                .padding(16.dp)
                .clickable(interactionSource = null, indication = null, onClick = click)
        ) {
            CommonImage(resourceId = icon, modifier = Modifier.size(35.dp))

            HSpacer(8.dp)

            // weight(1F) gives the text column all the width left after the icon and spacers,
            // which pushes the arrow to the row's end and lets long descriptions wrap instead of
            // overlapping it.
            Column(
                Modifier.weight(1F),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    color = theme.titleTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Text(
                    text = des,
                    color = theme.contentTextColor,
                    fontSize = 12.sp
                )
            }

            HSpacer(4.dp)

            // The trailing arrow is tinted with tipsTextColor, not drawn in its own resource
            // colors.
            CommonIcon(resourceId = R.mipmap.right_arrow, modifier = Modifier.size(12.dp), color = theme.tipsTextColor)
        }
    }

    /**
     * No listeners are wired here; all interaction is handled in the composables above.
     */
    override fun onInitEvent() {

    }

    /**
     * Nothing is loaded up front; the only state this screen uses is the local agreement flag.
     */
    override fun onInitData() {

    }

}
