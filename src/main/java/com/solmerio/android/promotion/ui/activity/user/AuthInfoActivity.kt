/*
 * Shows the account's verified identity details as a Compose screen built from fields on
 * AuthInfoModel and WithdrawalAgreementModel. onInitData starts three loads: the auth info, behind
 * a loading dialog; the default bank account; and the signing agreement status. ContentUI reads
 * the model fields, so what appears depends on what those loads have filled in. The tips field is
 * Compose state set from the agreement callback, so writing it redraws the banner. Auth type 1
 * shows a personal card, while types 2 and 3 show an enterprise card followed by optional bank and
 * agreement-download cards.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.clickBuilder
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.Tool
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.clickable
import com.solmerio.android.promotion.ext.goZctPage
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.utils.H5Pages
import com.solmerio.android.promotion.viewmodel.AuthInfoModel

class AuthInfoActivity: SuperActivity() {

    /**
     * Supplies authInfo and bank to ContentUI; onInitData fills them through getAuthInfo and
     * getDefBank.
     */
    private val model = AuthInfoModel()
    /**
     * Its auditStatus chooses the tips banner text, and a non-null pdfPath turns on the agreement
     * download card.
     */
    private val withdrawalAgreementModel = WithdrawalAgreementModel()

    /**
     * Held in mutableStateOf so that assigning it inside the agreement callback recomposes
     * ContentUI. It stays null unless auditStatus is 1 or 3, and while it is null no banner is
     * drawn.
     */
    var tips by mutableStateOf<AnnotatedString?>(null)


    /**
     * Section heading at 16sp semibold in the theme's title color, placed above each card.
     */
    @Composable
    fun Title(title: String) {
        Text(
            text = title,
            color = LocalTheme.current.titleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * One label line at 13sp medium. Callers pass "label：value" templates, so a null value shows
     * as the literal text "null", following Kotlin string interpolation.
     */
    @Composable
    fun Content(content: String) {
        Text(
            text = content,
            color = LocalTheme.current.titleTextColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
    }



    /**
     * Draws the title bar, then the optional tips banner, then one section chosen by
     * authInfo.authType.
     */
    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppTitleBar("实名信息")

            // tips is a delegated var, so Kotlin cannot smart-cast it and the code uses !! after
            // the null check. An empty annotated string also hides the banner.
            if (null != tips && tips!!.isNotEmpty()) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(theme.backgroundColor)
                        .padding(16.dp),
                    text = tips!!,
                    color = theme.titleTextColor,
                    fontSize = 14.sp
                )
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // When authInfo is still null, authType is null and matches neither branch, so
                // only the title bar and banner render. Matching 1 or 2/3 implies authInfo is
                // non-null, which is why its fields are read without safe calls below.
                val authInfo = model.authInfo
                when(authInfo?.authType) {
                    // Personal verification: one card with the name and ID number, and the auth
                    // icon pinned to the card's top-end corner.
                    1 -> {
                        VSpacer(8.dp)
                        Title(title = "个人信息")
                        VSpacer(20.dp)
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(LocalTheme.current.backgroundColor, RoundedCornerShape(8.dp)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            CommonIcon(iconResId = R.mipmap.auth, modifier = Modifier.align(Alignment.TopEnd), tintColor = theme.primaryColor)

                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Content(content = "姓名：${authInfo.realName}")
                                VSpacer(16.dp)
                                Content(content = "身份证号：${authInfo.identityNum}")
                            }
                        }
                    }
                    // Types 2 and 3 share the same layout. It shows company name, unified credit
                    // code, legal representative name and ID number, then the bank and agreement
                    // cards.
                    2, 3 -> {
                        VSpacer(8.dp)
                        Title(title = "企业信息")
                        VSpacer(20.dp)
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(LocalTheme.current.backgroundColor, RoundedCornerShape(8.dp)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            CommonIcon(iconResId = R.mipmap.auth, modifier = Modifier.align(Alignment.TopEnd), tintColor = theme.primaryColor)

                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Content(content = "企业名称：${authInfo.companyName}")
                                VSpacer(16.dp)
                                Content(content = "统一社会信用代码：${authInfo.businessLicenseNumber}")
                                VSpacer(16.dp)
                                Content(content = "法人姓名：${authInfo.realName}")
                                VSpacer(16.dp)
                                Content(content = "身份证号：${authInfo.identityNum}")
                            }
                        }
                        // This spacer is added whether or not a bank is present. When bank is null
                        // it stacks with the one after the bank block, giving 44dp.
                        VSpacer(22.dp)

                        // Only drawn once getDefBank has set model.bank; it refers to that bank
                        // object for the four account lines.
                        model.bank?.let {
                            Title(title = "收款账户信息")
                            VSpacer(20.dp)
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(LocalTheme.current.backgroundColor, RoundedCornerShape(8.dp)),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(16.dp),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    Text(
                                        text = "银行卡收款",
                                        color = theme.titleTextColor,
                                        fontSize = 15.sp,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                    VSpacer(16.dp)
                                    Content(content = "开户名：${it.accountName}")
                                    VSpacer(16.dp)
                                    Content(content = "卡号：${it.bankCardNumber}")
                                    VSpacer(16.dp)
                                    Content(content = "银行：${it.bankName}")
                                    VSpacer(16.dp)
                                    Content(content = "支行信息：${it.branchName}")
                                }
                            }
                        }
                        VSpacer(22.dp)

                        // Drawn only when pdfPath is non-null. The whole label is colored with the
                        // primary color and made clickable, and the click turns pdfPath into a
                        // full URL with toCompleteUrl and hands it to Tool.openExternalWeb with
                        // this activity.
                        if (withdrawalAgreementModel.pdfPath != null) {
                            Title(title = "对公账户协议")
                            VSpacer(20.dp)
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(LocalTheme.current.backgroundColor, RoundedCornerShape(8.dp)),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(16.dp),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    "《企业认证对公账户结算协议》下载".toAnnotatedStringBuilder().colorBuilder(
                                        theme.primaryColor,
                                        "《企业认证对公账户结算协议》下载"
                                    ).clickable("Download", { Tool.openExternalWeb(this@AuthInfoActivity, withdrawalAgreementModel.pdfPath!!.toCompleteUrl()) }, "《企业认证对公账户结算协议》下载").toAnnotatedString() .let { annotatedString ->
                                        Text(
                                            text = annotatedString,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.SemiBold
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * All three requests start at once and do not wait on each other. Only getAuthInfo's callback
     * closes the loading dialog, so the screen becomes usable even if the bank or agreement
     * requests are still pending. The getDefBank callback does nothing here; its result is read
     * later from model.bank.
     */
    override fun onInitData() {
        val loading = showLoading()
        model.getAuthInfo { _, _ ->
            loading.dismiss()
        }
        model.getDefBank { _, _ ->

        }

        // Maps auditStatus to the banner text. Theme.theme.value is used because this callback
        // runs outside composition, where LocalTheme cannot be read. Any status other than 1 or 3
        // leaves tips as it was.
        withdrawalAgreementModel.getSigningAgreement {
            when(withdrawalAgreementModel.auditStatus) {
                // Under review: the customer-service phrase is recolored and opens the
                // customer-service H5 page when tapped.
                1 -> tips = "您的协议已提交，正在等待审核，预计1~3个工作日处理完毕，您可联系客服进行加速处理。".toAnnotatedStringBuilder().colorBuilder(
                    Theme.theme.value.primaryColor,
                    "联系客服"
                ).clickBuilder("联系客服", { H5Pages.startH5Page(H5Pages.customerService) }, "联系客服").toAnnotatedString()

                // Rejected: two phrases are recolored and made clickable. The re-upload phrase
                // routes to "/user/withdrawal/agree" via goZctPage, and the customer-service
                // phrase opens the same H5 page as status 1.
                3 -> tips = "很抱歉，您提交的签约协议未通过审核，请核对后重新上传。 如有疑问，可联系客服进行咨询。".toAnnotatedStringBuilder().colorBuilder(
                    Theme.theme.value.primaryColor,
                    "重新上传", "联系客服"
                ).clickBuilder("重新上传", { "/user/withdrawal/agree".goZctPage() }, "重新上传")
                    .clickBuilder("联系客服", { H5Pages.startH5Page(H5Pages.customerService) }, "联系客服").toAnnotatedString()
            }
        }
    }

    /**
     * Registers nothing; every user action on this screen comes from the click handlers inside the
     * annotated strings.
     */
    override fun onInitEvent() {

    }
}
