package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.adjustBrightness
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.viewmodel.RedemptionDetailsViewModel

/**
 * 实名认证bottomSheet
 * @param onDismissRequest 关闭回调
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun RealAuth(
    onDismissRequest: () -> Unit) {

    // Skipping the partial state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )

    val theme = LocalTheme.current

    //姓名
    val name = remember { mutableStateOf("") }
    //身份证号
    val idNumber = remember { mutableStateOf("") }

    ModalBottom(
        onDismissRequest = {
            onDismissRequest.invoke()
        },
        sheetState = sheetState,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = { },
    ){
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
            ) {
                Text(
                    text = "实名认证",
                    color = theme.titleTextColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(16.dp)
                )
            }
            VSpacer(16.dp)
            HCenterColumns(modifier = Modifier.padding(16.dp)) {
                // Passes the state holders rather than their current strings, so the fields can
                // write into the same name and idNumber that the actions below read.
                realAuthFields(
                    theme,
                    name,
                    idNumber
                )
            }
            //阴影
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(theme.surfaceColor.copy(alpha = 0.5f))
                    .padding(vertical = 16.dp, horizontal = 22.dp)
            ) {
                // Gets the same name and idNumber holders as the fields, so the actions see
                // whatever was typed.
                realAuthActions(onDismissRequest, name, idNumber)
            }

            VSpacer(16.dp)
        }
    }
}


/**
 * 兑换明细bottomSheet
 * @param title 标题 默认值“兑换明细”
 * @param confirmText 确认按钮 默认值“我已知晓”
 * @param onDismissRequest 取消回到
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun RedemptionDetailsBottomSheet(
    title : String? = "兑换明细",
    confirmText : String? = "我已知晓",
    onDismissRequest : () -> Unit
) {
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )

    val theme = LocalTheme.current

    // Kept with remember, so it survives recomposition but is created again if the sheet leaves
    // composition and returns, and then the list is fetched again.
    val model = remember { RedemptionDetailsViewModel() }

    //显示
    val show = remember { mutableStateOf(false)
    }

    // Runs once each time this sheet enters composition, not on recomposition. The loading dialog
    // is shown before the fetch starts, and the callback both hides it and flips show, so show
    // stays false until the fetch reports back.
    LaunchedEffect(Unit) {
       val loadingDialog = showLoading()

        model.getRedemptionDetailsList {
            loadingDialog.dismiss()
            show.value = true
        }
    }

    val background = theme.backgroundColor.adjustBrightness(0.95f)

    val onBackgroundColor = theme.onBackgroundColor.adjustBrightness(0.95f)

    ModalBottom(
        onDismissRequest = {
            onDismissRequest.invoke()
        },
        sheetState = sheetState,
        containerColor = background,
        contentColor = onBackgroundColor,
        dragHandle = { },
    ){
        // Passes show as a state holder, so the content can react when the fetch callback sets it
        // to true.
        redemptionDetailsContent(theme, model, confirmText, onDismissRequest, title, show)

    }

}
