package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.viewmodel.PromotionCodeModel

// Promotion-code bottom sheets: the list is loaded whenever the keyword changes, and the sheet
// is shown once the first load has finished.

@Composable
fun PromotionCodeBottomSheet(
    projectId: String,
    onSelected: (ProjectPromotionCode) -> Unit,
    onDismissRequest: (() -> Unit)
) {
    // Passing true skips the partially expanded state, so the sheet opens fully.
    val sheetState = rememberModalBottomSheetState(true)
    val theme = LocalTheme.current
    // Remembered without a key, so a new projectId passed to the same composition keeps the old
    // model.
    val model = remember { PromotionCodeModel(projectId) }
    val showSheet = remember { mutableStateOf(false) }
    val keyword = model.keyword.value
    // Keyed on the keyword, so every edit from the SearchBar restarts this effect and reloads the
    // list with a loading dialog. On first composition it runs once with the initial keyword.
    LaunchedEffect(keyword) {
        showLoading().let { dialog ->
            model.getPromotionCodeList {
                dialog.dismiss()
                // showSheet is only ever set to true, so later reloads keep the sheet open instead
                // of hiding it while loading.
                showSheet.value = true
            }
        }
    }
    if (showSheet.value) {
        ModalBottom(
            onDismissRequest = { onDismissRequest() }, sheetState = sheetState,
            containerColor = theme.backgroundColor,
            contentColor = theme.onBackgroundColor,
            dragHandle = {}
        ) {
            HCenterColumns(
                Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The count in the title is the size of the current result, not the number
                    // selected.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = "选择推广码(${model.listData.size})",
                        style = TextStyle(
                            color = theme.coverColor,
                            fontSize = 16.sp,
                        )
                    )
                    Image(
                        modifier = Modifier
                            .size(
                                width = 24.dp,
                                height = 24.dp
                            )
                            .clickable {
                                onDismissRequest()
                            },
                        painter = painterResource(id = App7Resource.drawable.close),
                        contentDescription = "关闭弹框"
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                SearchBar(theme = theme, model.keyword.value, {
                    model.keyword.value = it
                }, {
                    // The search action reloads without a loading dialog and leaves showSheet as
                    // it is.
                    model.getPromotionCodeList {

                    }
                })
                Spacer(modifier = Modifier.height(12.dp))
                // An empty result shows the Empty view and returns early, so the list and anything
                // after it are not composed.
                if (model.listData.isEmpty()) {
                    Empty()
                    return@HCenterColumns
                }
                // The list scrolls within 160–400dp while the outer column scrolls as well. Long
                // lists scroll inside the box first.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(160.dp, 400.dp)
                        .verticalScroll(rememberScrollState())
                ) {
                    for (item in model.listData) {
                        ProjectPromotionCodeItemOneLine(
                            item = item,
                            theme = theme,
                            click = {
                                onSelected(item)
                            }
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PromotionCodeMultipleBottomSheet(
    projectId: String,
    onSelected: (List<ProjectPromotionCode>) -> Unit,
    onDismissRequest: (() -> Unit)
) {
    val sheetState = rememberModalBottomSheetState(true)
    val theme = LocalTheme.current
    val model = remember { PromotionCodeModel(projectId) }
    // Selections live outside the model and survive keyword reloads, so items picked under an
    // earlier search stay selected even when the current list no longer shows them.
    val selectedList = remember { mutableStateListOf<ProjectPromotionCode>() }
    val showSheet = remember { mutableStateOf(false) }
    val keyword = model.keyword.value
    LaunchedEffect(keyword) {
        showLoading().let { dialog ->
            model.getPromotionCodeList {
                dialog.dismiss()
                showSheet.value = true
            }
        }
    }
    if (showSheet.value) {
        ModalBottom(
            onDismissRequest = { onDismissRequest() }, sheetState = sheetState,
            containerColor = theme.backgroundColor,
            contentColor = theme.onBackgroundColor,
            dragHandle = {}
        ) {
            HCenterColumns(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = "选择推广码(${model.listData.size})",
                        style = TextStyle(
                            color = theme.onSurfaceColor,
                            fontSize = 16.sp,
                        )
                    )
                    Image(
                        modifier = Modifier
                            .size(
                                width = 24.dp,
                                height = 24.dp
                            )
                            .clickable {
                                onDismissRequest()
                            },
                        painter = painterResource(id = App7Resource.drawable.close),
                        contentDescription = "关闭弹框"
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                SearchBar(theme = theme, model.keyword.value, {
                    model.keyword.value = it
                }, {
                    model.getPromotionCodeList {
                    }
                })

                Spacer(modifier = Modifier.height(12.dp))
                // The early return also hides the confirm button, so nothing can be confirmed
                // while the current result is empty.
                if (model.listData.isEmpty()) {
                    Empty()
                    return@HCenterColumns
                }
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // heightIn caps the lazy list at 400dp, which gives it a bounded height. The
                    // enclosing column here is not vertically scrollable.
                    LazyColumn(
                        modifier = Modifier.heightIn(160.dp, 400.dp)
                    ) {
                        // The checked state uses contains, which is equality-based, while toggling
                        // matches by promotionCodeCouponsID.
                        items(model.listData) { item ->
                            ProjectPromotionCodeItemCheck(
                                item = item,
                                theme = theme,
                                selected = selectedList.contains(item)
                            ) {
                                // Removing by promotionCodeCouponsID before adding keeps at most
                                // one entry per ID. Checking an item twice never duplicates it,
                                // and unchecking drops it even if the stored instance differs from
                                // the current one.
                                selectedList.removeAll { it.promotionCodeCouponsID == item.promotionCodeCouponsID }
                                if (it) selectedList.add(item)
                            }
                            Spacer(modifier = Modifier.height(12.dp))
                        }
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    // Disabled while nothing is selected, so this button never passes an empty
                    // list to onSelected.
                    TextButton(
                        onClick = {
                            onSelected(selectedList)
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = theme.primaryColor,
                            disabledContainerColor = theme.disableSurfaceColor,
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        shape = MaterialTheme.shapes.extraSmall,
                        enabled = selectedList.isNotEmpty(),
                        contentPadding = PaddingValues(
                            horizontal = 24.dp,
                            vertical = 12.dp
                        )
                    ) {
                        // The label shows the count only when something is selected. With three
                        // items picked it reads "确认（3）", and with none just "确认".
                        Text(
                            text = "确认${if (selectedList.isEmpty()) "" else "（${selectedList.size}）"}",
                            color = theme.onBackgroundColor,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    }
}
