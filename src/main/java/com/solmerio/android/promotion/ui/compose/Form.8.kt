package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alibaba.fastjson2.JSON
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem

@Composable
fun FormPromotionCodeSelector(
    title: String,
    projectId: String,
    subtitle: String? = null,
    required: Boolean = true,
    backgroundColor: Color = LocalTheme.current.backgroundColor,
    initProjectPromotionCode: ProjectPromotionCode? = null,
    error: FormError? = FormError(),
    onSelected: (ProjectPromotionCode) -> Unit
) {
    val showSheet = remember {
        mutableStateOf(false)
    }

    val selected = remember {
        mutableStateOf<ProjectPromotionCode?>(null)
    }

    val selectedFlag = remember {
        mutableStateOf<ProjectSubmitFromItem?>(null)
    }

    // Picks the first form item of the selected code's apply info that needs a backfill sign
    fun update() {
        selectedFlag.value =
            kotlin.runCatching {
                // Any failure here, including a null or malformed applyInfo, is swallowed by
                // runCatching, so selectedFlag becomes null, the same as when no item has
                // isBackfillSign == 1.
                JSON.parseArray(selected.value?.applyInfo)
                    .toJavaList(
                        ProjectSubmitFromItem::class.java
                    ).filter {
                        it.isBackfillSign == 1
                    }.firstOrNull()
            }.getOrNull()
    }

    val theme = LocalTheme.current

    // Re-runs whenever initProjectPromotionCode changes and replaces any code picked in the sheet;
    // onSelected is not called for this initial value.
    LaunchedEffect(initProjectPromotionCode) {
        selected.value = initProjectPromotionCode
        update()
    }

    FormItem(title = title, subtitle = subtitle, required = required, backgroundColor = backgroundColor, error = error) {

        // 内容
        VCenterRow(
            Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 35.dp)
                .clickable(interactionSource = null, indication = null) {
                    showSheet.value = true
                }
        ) {
            formPromotionCodeSelectorRow(title, selectedFlag, theme)
        }
    }

    if (showSheet.value) {
        // Keyed on onSelected so that a new callback from the caller is used instead of a stale
        // one.
        val onCodeSelected = remember(onSelected) {
            { code: ProjectPromotionCode ->
                selected.value = code
                update()
                onSelected(code)
            }
        }

        // Selecting a code leaves showSheet unchanged; only onDismiss hides the sheet.
        val onDismiss = remember {
            { showSheet.value = false }
        }


        PromotionCodeBottomSheet(projectId, onCodeSelected, onDismiss)
    }
}

@Composable
fun FormText(title: String, value: String, subtitle: String? = null, backgroundColor: Color = LocalTheme.current.backgroundColor) {
    val theme = LocalTheme.current
    // Always shown as not required, with no error state.
    FormItem(title = title, subtitle = subtitle, required = false, backgroundColor = backgroundColor) {
        VCenterRow(Modifier.fillMaxWidth()) {
            formTextContent(title, value, theme)
        }
    }
}
