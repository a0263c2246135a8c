package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.EditText
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.styleBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.solmerio.android.promotion.R

@Composable
fun ColumnScope.BindAliPayContent(theme: Theme, zfbAccount: MutableState<TextFieldValue>) {
    VCenterRow(Modifier.fillMaxWidth(), Arrangement.Center) {
        BindAliPayRow(theme)
    }
    VSpacer(16.dp)
    Text(
        text = "请绑定您的支付宝账号：",
        color = theme.titleTextColor,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold
    )
    VSpacer(16.dp)
    // Input is capped at 32 characters.
    EditText(
        "请输入支付宝账号",
        zfbAccount,
        maxLength = 32,
        shape = RoundedCornerShape(8.dp)
    )
    VSpacer(16.dp)
    Text(
        text = "请注意：",
        modifier = Modifier.fillMaxWidth(),
        color = theme.tipsTextColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal
    )
    // The highlighted phrase repeats part of the sentence word for word, so any wording change has
    // to be made in both strings.
    Text(
        text = "根据支付宝账户规范要求，绑定的支付宝账户必须为已完成实名认证的账户，且认证信息需与星辰汇平台实名身份信息一致，否则将影响提现。".toAnnotatedStringBuilder()
            .styleBuilder(
                SpanStyle(
                    color = theme.primaryColor,
                    fontWeight = FontWeight.SemiBold
                ),
                "认证信息需与星辰汇平台实名身份信息一致，否则将影响提现"
            )
            .toAnnotatedString(),
        modifier = Modifier.fillMaxWidth(),
        color = theme.tipsTextColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal
    )
}

@Composable
fun RowScope.BindAliPayRow(theme: Theme) {
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .background(
                theme.primaryColor.copy(alpha = 0.1f),
                RoundedCornerShape(50.dp)
            )
            .padding(16.dp),
    ) {
        CommonImage(R.mipmap.logo, modifier = Modifier.size(30.dp))
    }
    HSpacer(16.dp)
    CommonIcon(R.mipmap.bind, tint = theme.tipsTextColor)
    HSpacer(16.dp)
    // Same 62dp circular badge as the logo, so both sides of the row match.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .background(Color(0x2200A0EA), shape = RoundedCornerShape(50.dp))
            .padding(16.dp)
    ) {
        CommonImage(R.mipmap.zfb, modifier = Modifier.size(30.dp))
    }
}
