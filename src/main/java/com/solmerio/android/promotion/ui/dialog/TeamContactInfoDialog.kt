/*
 * Shows a leader's phone, WeChat and QQ contacts in a dialog, one row per value, and copies a
 * value to the clipboard when its row is tapped. onInit sets the title and builds the column, and
 * each row comes from DisplayText. A contact is shown only when its string is non-empty, and if
 * all three are empty a single placeholder line is shown instead.
 */
package com.solmerio.android.promotion.ui.dialog

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.Tool
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.MyLeader
import com.solmerio.android.promotion.ext.getActivity

/**
 * 上级联系方式弹窗，点击条目复制内容
 */
class TeamContactInfoDialog(context: Context, val myLeader: MyLeader) : V2SureDialog(context) {
    /**
     * Draws one tappable row: the label, then the value taking the remaining width through
     * weight(1f), then a copy icon tinted with the theme's primary colour.
     */
    @Composable
    private fun DisplayText(title: String, text: String) {
        val theme = LocalTheme.current
        VCenterRow(Modifier.fillMaxWidth().background(theme.surfaceColor, RoundedCornerShape(8.dp)).padding(8.dp)
        .clickable {
            // The click handler is on the whole row, so a tap anywhere on it copies the value, not
            // just a tap on the icon.
            Tool.copyToClipboard(getActivity(), text)
        }) {
            Text(text = title, color = theme.contentTextColor, fontSize = 14.sp)
            Text(text = text, modifier = Modifier.weight(1f), color = theme.contentTextColor,
                fontSize = 14.sp)
            CommonIcon(R.mipmap.copy, Modifier, theme.primaryColor)
        }
    }

    /**
     * super.onInit() runs first so the base dialog is set up before the title and centre content
     * are filled in.
     */
    override fun onInit() {
        super.onInit()
        setTitleText("上级联系方式")
        setCenterContent {
            val theme = LocalTheme.current
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start, // 所有子组件默认左对齐
            ) {
                // Each block adds its own 16dp spacer before the row, so the spacing stays even
                // whichever contacts are missing.
                if (myLeader.phoneContactInformation.isNotEmpty()) {
                    VSpacer(16.dp)
                    DisplayText("手机号：", myLeader.phoneContactInformation)
                }
                if (myLeader.wechatContactInformation.isNotEmpty()){
                    VSpacer(16.dp)
                    DisplayText("微信号：", myLeader.wechatContactInformation)
                }
                if (myLeader.qqContactInformation.isNotEmpty()){
                    VSpacer(16.dp)
                    DisplayText("QQ号：", myLeader.qqContactInformation)
                }
                // This check covers exactly the case where none of the three blocks above drew
                // anything, so the dialog is never left with an empty body.
                if(myLeader.phoneContactInformation.isEmpty() && myLeader.wechatContactInformation.isEmpty()
                    && myLeader.qqContactInformation.isEmpty()){
                    Box(modifier = Modifier.fillMaxWidth().height(50.dp), contentAlignment = Alignment.Center) {
                        Text(text = "暂无联系方式", color = theme.contentTextColor, fontSize = 14.sp)
                    }
                }
            }
        }
    }
}
