package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.component.SqButton
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UnBindAliPay(onSuccess: () -> Unit = {}, onDismissRequest: () -> Unit) {
    // With skipPartiallyExpanded set, the sheet opens straight to full height and has no half-open
    // stop.
    val state = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )
    // Colours are read from the current LocalTheme, so the sheet follows whatever theme the caller
    // provides.
    val theme = LocalTheme.current
    ModalBottom(
        onDismissRequest = { onDismissRequest() },
        sheetState = state,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {},
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                modifier = Modifier.padding(16.dp),
                text = "支付宝解绑",
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                color = theme.titleTextColor
            )
            VSpacer(16.dp)
            HCenterColumns(
                modifier = Modifier.padding(16.dp),
            ) {
                Text(
                    text = "警告：",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    color = theme.errorColor
                )
                VSpacer()
                Text(
                    text = "切换其他已认证微信，需先解绑当前账号，确定解绑？",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    color = theme.contentTextColor,
                )
            }
            // Both buttons take weight 1f, so they split the row evenly on either side of the
            // 16.dp gap.
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 22.dp, vertical = 16.dp),
            ) {
                // Returning only calls onDismissRequest, so onSuccess never runs on this path.
                SqButton(
                    modifier = Modifier.weight(1f),
                    color = theme.errorColor,
                    contentColor = Color.Unspecified,
                    onClick = {
                        onDismissRequest()
                    }
                ) {
                    Text(
                        text = "返回",
                        color = theme.onErrorColor
                    )
                }
                HSpacer(16.dp)
                // This button only calls onSuccess and never onDismissRequest, so the caller must
                // close the sheet once unbinding is handled.
                SqButton(
                    modifier = Modifier.weight(1f),
                    color = theme.primaryColor,
                    contentColor = Color.Unspecified,
                    onClick = {
                        onSuccess()
                    }
                ) {
                    Text(
                        text = "解绑",
                        color = theme.onErrorColor
                    )
                }
            }
            VSpacer(16.dp)
        }
    }
}
