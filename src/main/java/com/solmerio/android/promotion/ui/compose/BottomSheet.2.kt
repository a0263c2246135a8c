package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HtmlFragmentView
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.js.JS
import com.solmerio.android.promotion.utils.Utils

/**
 * Sheet with an account field and cancel/confirm buttons; onSuccess fires only from the confirm
 * button, and both buttons end by calling onDismissRequest.
 */
@Composable
fun BindAliPay(onSuccess: () -> Unit = {}, onDismissRequest: () -> Unit) {
    // Passing true skips the partially expanded state, so the sheet opens fully expanded with no
    // half-height stop.
    val state = rememberModalBottomSheetState(true)
    val theme = LocalTheme.current
    // remember keeps the typed text across recompositions only; it is not saved across
    // configuration changes.
    val zfbAccount = remember { mutableStateOf(TextFieldValue()) }
    ModalBottom(
        sheetState = state,
        onDismissRequest = { onDismissRequest() },
        backgroundColor = theme.backgroundColor,
        onBackgroundColor = theme.onBackgroundColor,
        dragHandle = {},
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier.padding(16.dp),
                text = "支付宝授权",
                color = theme.titleTextColor,
                fontWeight = FontWeight.SemiBold,
                fontSize = 18.sp,
            )
            VSpacer(16.dp)
            HCenterColumns(
                modifier = Modifier.padding(16.dp)
            ) {
                // Transparent containers let the field blend into the sheet background, and text
                // and label use theme.textColor whether focused or not.
                TextField(
                    modifier = Modifier.fillMaxWidth(),
                    label = {
                        Text(text = "支付宝账号")
                    },
                    value = zfbAccount.value,
                    onValueChange = {
                        zfbAccount.value = it
                    },
                    maxLines = 1,
                    textStyle = LocalTextStyle.current.copy(color = theme.textColor),
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        disabledTextColor = theme.textColor,
                        focusedTextColor = theme.textColor,
                        unfocusedTextColor = theme.textColor,
                        focusedLabelColor = theme.textColor,
                        unfocusedLabelColor = theme.textColor,
                    )
                )
                TextField(
                    modifier = Modifier.fillMaxWidth(),
                    label = {
                        Text(text = "支付宝账号")
                    },
                    value = zfbAccount.value,
                    onValueChange = {
                        zfbAccount.value = it
                    },
                    maxLines = 1,
                )
            }
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 22.dp, vertical = 16.dp)
            ) {
                // Equal weights split the row evenly between the two buttons; cancel only
                // dismisses and never calls onSuccess.
                OutlinedButton(
                    onClick = onDismissRequest,
                    modifier = Modifier
                        .weight(1F)
                        .padding(horizontal = 8.dp)
                ) {
                    Text(text = "取消")
                }
                // onSuccess runs before onDismissRequest, so the success handler executes while
                // the sheet is still shown; swapping them would dismiss first.
                Button(
                    onClick = {
                        onSuccess()
                        onDismissRequest()
                    },
                    modifier = Modifier
                        .weight(1F)
                        .padding(horizontal = 8.dp),
                ) {
                    Text(text = "确认")
                }
            }
            VSpacer(16.dp)
        }
    }
}

/**
 * rule is handed to HtmlFragmentView as its url, so callers pass a page address rather than inline
 * rule text.
 */
@Composable
fun BottomRule(title: String,rule:String, onDismissRequest: () -> Unit) {
    val theme = LocalTheme.current
    BottomSheet(
        title = title,
        backgroundColor = theme.backgroundColor,
        onBackgroundColor = theme.onBackgroundColor,
        onDismissRequest = onDismissRequest,
        content = {

            HtmlFragmentView(
                modifier = Modifier.fillMaxWidth(),
                js = JS(getActivity()),
                fontSize = { it.defaultFontSize = 15 },
                url = rule,
                // Opens tapped links in the app and marks them as handled
                webViewClient = { type, url ->
                    url?.let { Utils.toActivity(it) }
                    true
                }
            )
        }
    )
}
