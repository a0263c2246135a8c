package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.viewmodel.PromotionCodeModel

// Promotion code selection bottom sheet: loads the codes for a project and
// lets the user pick one of them.
@Composable
fun PromotionCodeSelectionBottomSheet(
    projectId: String,
    buttonTitle: String? = "确认选择",
    onSelected: (ProjectPromotionCode) -> Unit,
    onDismissRequest: () -> Unit
) {
    // Skipping the partial state opens the sheet fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val theme = LocalTheme.current

    val model = remember { PromotionCodeModel(projectId) }
    // -1 means no code is checked yet.
    val promotionIndex = remember { mutableIntStateOf(-1) }
    val show = remember { mutableStateOf(false) }

    // Reading keyword here restarts the effect below on every keyword change, so each new keyword
    // fetches the list again behind a fresh loading indicator.
    val keyword = model.keyword.value

    // 加载完成后再显示弹窗
    LaunchedEffect(keyword) {
        // 展示 loading
        val loading = showLoading()
        model.getPromotionCodeList {
            loading.dismiss()
            // Never reset to false, so later reloads keep the sheet open instead of hiding it.
            show.value = true
        }
    }

    // The sheet is composed only after the first load completes.
    if (show.value) {
        ModalBottom(
            sheetState = sheetState,
            onDismissRequest = { onDismissRequest() },
            containerColor = theme.backgroundColor,
            contentColor = theme.onBackgroundColor,
            dragHandle = {},
        ) {
            HCenterColumns(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                PromotionCodeSelectionContent(
                    theme = theme,
                    onDismissRequest = onDismissRequest,
                    promotionCodeModel = model,
                    checkedIndex = promotionIndex,
                    buttonTitle = buttonTitle,
                    onSelected = onSelected
                )
            }
        }
    }
}
