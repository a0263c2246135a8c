/*
 * Builds the Compose screen for the first of four certification steps, collecting a business
 * license image, company name, credit code, both sides of an ID card, a real name and an ID number
 * into one AuthEnterpriseModel. Each FileSelector callback writes its uploaded URL into a model
 * field, and each EditText is bound to a model state object. The submit button runs model.chcek()
 * first, then model.auth behind a loading dialog. On success it refreshes info and routes to
 * "/user/bank/add"; on failure it shows the returned message. onInitData sets model.type from the
 * launch URI, and the title text depends on that value.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.BackTitle
import com.belneno.baseui.component.EditText
import com.belneno.baseui.component.FileSelector
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.HStepBar
import com.belneno.baseui.component.HStepItem
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.baseui.utils.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.card
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

class AuthEnterpriseActivity : SuperActivity() {

    /**
     * Single model instance shared by onInitData, the input fields, the upload callbacks and the
     * submit button for the whole activity.
     */
    val model = AuthEnterpriseModel()


    @Composable
    fun ContentText(content: String, showRequired: Boolean = true, vararg coloredText: String = arrayOf("*")) {
        val theme = LocalTheme.current
        val builder = (if (showRequired) "*$content" else content).toAnnotatedStringBuilder()
        val colored = builder.colorBuilder(Color(0xFFFF352F), *coloredText)

        Text(colored.toAnnotatedString(), color = theme.titleTextColor, fontSize = 13.sp, fontWeight = FontWeight.Normal)
    }




    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        Column(Modifier.fillMaxSize().background(theme.surfaceColor)) {
            // model.type 1 gives the enterprise title, and any other value gives the individual
            // business title.
            BackTitle(
                title = if (model.type == 1) "企业认证" else "个人工商户认证",
                colors = arrayListOf(theme.backgroundColor, theme.backgroundColor),
            )
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
                // Only the first HStepItem is built with true as its third argument. The other
                // three use the constructor default.
                HStepBar(arrayListOf(HStepItem(1, "企业认证", true), HStepItem(2, "收款信息"), HStepItem(3, "人脸认证"), HStepItem(4, "签署协议")), Modifier.card())

                VSpacer(24.dp)

                Title("企业信息")

                VSpacer(18.dp)

                Column(Modifier.card()) {
                    ContentText("企业信息（图片可加水印）", true, "*", "图片可加水印")

                    // 文件选择组件
                    VSpacer(8.dp)
                    FileSelector(
                        content = { EpLicenseContent(this@AuthEnterpriseActivity, theme) },
                        onComp = { isSuccess, imageUrl, errorMsg ->
                            if (isSuccess) {
                                // Converts the URL with toString(), while the two ID card
                                // callbacks below assign imageUrl directly.
                                imageUrl?.let { model.epLicense=imageUrl.toString() }
                            } else {
                                showToast(errorMsg)
                            }
                        }
                    )

                    VSpacer(16.dp)
                    ContentText("企业名称")
                    VSpacer(8.dp)

                    EditText(
                        placeholder = "请输入营业执照上的企业名称",
                        state = model.epName,
                        shape = RoundedCornerShape(8.dp),
                        maxLength = 20,
                    )
                    VSpacer(16.dp)
                    ContentText("统一社会信用代码")
                    VSpacer(8.dp)
                    // A limit of 18 matches the length of a unified social credit code. Unlike the
                    // ID number field, this field has no input filter.
                    EditText(
                        placeholder = "请输入统一社会信用代码",
                        state = model.epCode,
                        shape = RoundedCornerShape(8.dp),
                        maxLength = 18,
                    )
                }

                VSpacer(24.dp)

                Title("法人信息")

                VSpacer(18.dp)

                Column(Modifier.card()) {
                    // 1. 上传操作行
                   VCenterRow{ IdCardNoteText(this@AuthEnterpriseActivity, theme) }

                    VSpacer(8.dp)

                    // 2. 文件选择组件（身份证正反面）
                    VCenterRow(modifier = Modifier.fillMaxWidth()) {

                        FileSelector(
                            content = { IdCardFrontContent(this@AuthEnterpriseActivity, theme) },
                            modifier = Modifier.weight(1f),
                            onComp = { isSuccess, imageUrl, errorMsg ->
                                if (isSuccess) {
                                    imageUrl?.let { model.idCardFront = it }
                                } else {
                                    showToast(errorMsg)
                                }
                            }
                        )
                        HSpacer(8.dp)
                        FileSelector(
                            content = { IdCardReverseContent(this@AuthEnterpriseActivity, theme) },
                            modifier = Modifier.weight(1f),
                            onComp = { isSuccess, imageUrl, errorMsg ->
                                if (isSuccess) {
                                    imageUrl?.let { model.idCardReverse = it }
                                } else {
                                    showToast(errorMsg)
                                }
                            }
                        )

                    }

                    VSpacer(16.dp)

                    ContentText("身份证照片需完整清晰、请勿缺失、请勿模糊、请勿反光", false)

                    VSpacer(8.dp)

                    VCenterRow{ AuthEnterpriseCards(theme) }

                    VSpacer(16.dp)

                    ContentText("真实姓名")

                    VSpacer(8.dp)

                    EditText(
                        placeholder = "请输入姓名",
                        state = model.name,
                        shape = RoundedCornerShape(8.dp),
                        maxLength = 15,
                        inputFilter = { it.text.isEmpty() || Regex("^[\\u4e00-\\u9fa5a-zA-Z·•.-]{1,15}$").matches(it.text) } // 支持中英文、·、•、.、-
                    )

                    VSpacer(16.dp)

                    ContentText("身份证号码")

                    VSpacer(8.dp)

                    // An 18-character limit plus isOnlyDigitsAndSingleX fits a national ID number
                    // whose last character may be X. The filter does not check where the X
                    // appears, so "1X2" also passes.
                    EditText(
                        placeholder = "请输入身份证号码",
                        state = model.idCard,
                        shape = RoundedCornerShape(8.dp),
                        maxLength = 18,
                        keyboardType = KeyboardType.Number,
                        inputFilter = { it.text.isEmpty() ||isOnlyDigitsAndSingleX(it.text) },
                    )
                }

                VSpacer(24.dp)
                Text("认证后无法修改，请确保个人信息真实有效", modifier = Modifier.align(Alignment.CenterHorizontally), color = theme.primaryColor, fontSize = 13.sp)
                VSpacer(12.dp)


                ThemeButton("填写完毕，下一步", height = 50.dp) {
                    // Nothing is sent unless chcek() returns true. Its rules live in the model.
                    if (model.chcek()) {
                        val dialog = showLoading()
                        // The loading dialog is dismissed before branching, so it closes on both
                        // success and failure.
                        model.auth{isSuccess,msg->
                            dialog.dismiss()
                            if(isSuccess){
                                // Info is reloaded before moving on to the bank card step.
                                model.getInfo()
                                Utils.toActivity(Zct.build("/user/bank/add"))
                            }else{
                                this@AuthEnterpriseActivity.showInfoDialog(msg)
                            }

                        }


                    }
                }

                VSpacer(24.dp)
            }
        }
    }
    /**
     * Section heading in the theme's title color, 16sp, semibold.
     */
    @Composable
    fun Title(title: String) {
        Text(title, color = LocalTheme.current.titleTextColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }


    // 校验函数：仅数字 + 最多一个 X
    private fun isOnlyDigitsAndSingleX(input: String): Boolean {
        // 正则解释：
        // ^                 开始
        // (?!(.*[Xx].*){2}) 否定先行断言：不允许出现大于等于 2 个 X（不区分大小写）
        // [0-9Xx]+          只能由数字和 X 组成
        // $                 结束
        val regex = "^(?!(.*[Xx].*){2})[0-9Xx]+$".toRegex()
        // The + requires at least one character, so an empty string fails here, which is why the
        // ID field's filter adds its own isEmpty check. For example, "11010519491231002X" passes
        // and "12X3x" fails because of the lookahead.
        return input.matches(regex)
    }

    /**
     * Reads optional launch arguments before the first info load.
     */
    override fun onInitData() {
        intent.data?.also {
            // A non-numeric "type" falls back to 1. If the parameter or the intent data is absent,
            // model.type keeps whatever value the model already had.
            it.getQueryParameter("type")?.let { type ->
                model.type = type.toIntOrNull() ?: 1
            }
        }
        // Runs whether or not the intent carried data.
        model.getInfo()
    }

    /**
     * No events are registered. All interaction is wired inside ContentUI.
     */
    override fun onInitEvent() {

    }
}
