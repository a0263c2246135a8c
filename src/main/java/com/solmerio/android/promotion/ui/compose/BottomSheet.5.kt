package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowOverflow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonButton
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.component.TextButton
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.data.FilterData
import com.solmerio.android.promotion.data.FilterResult

import java.time.LocalDateTime

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateFilterBottomSheet(
    title: String,
    onConfirm: (startTime: LocalDateTime, endTime: LocalDateTime) -> Unit,
    startTime: LocalDateTime,
    endTime: LocalDateTime,
    label: String = "",
    onDismiss: () -> Unit
) {
    // The default state allows the sheet to be swiped down or left partially expanded, unlike
    // FilterBottomSheet.
    val sheetState = rememberModalBottomSheetState()
    val theme = LocalTheme.current
    val context = LocalContext.current
    // Taken from the parameters only on first composition. Later startTime or endTime values are
    // ignored while the sheet stays shown.
    var selectedStartTime = remember { mutableStateOf(startTime) }
    var selectedEndTime = remember { mutableStateOf(endTime) }

    ModalBottom(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
    ) {
        Column(
            modifier = Modifier
                .heightIn(0.dp, 650.dp)
                .padding(horizontal = 16.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = title,
                    style = TextStyle(
                        color = theme.titleTextColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
                // Two equal weighted spacers split the width left after the title, pushing the
                // close icon to the far end.
                Spacer(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                )
                Spacer(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                )
                CommonIcon(
                    R.mipmap.close,
                    Modifier
                        .size(15.dp)
                        .clickable {
                            onDismiss()
                        },
                    tint = theme.titleTextColor
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            // With fill = false the list takes only the height it needs, up to what is left under
            // the 650dp cap, and scrolls beyond that.
            Column(modifier = Modifier
                .weight(1f, false)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())) {
                TextButton(
                    text = "开始时间",
                    fullSize = true,
                    textAlignment = Alignment.CenterStart,
                    underline = false
                ) {
                    // Picking a date only updates the local state; nothing is reported until the
                    // confirm button is pressed.
                    showDatePicker(context) {
                        selectedStartTime.value = it
                    }
                }
                HorizontalDivider(color = LocalTheme.current.splitColor)
                TextButton(
                    text = "结束时间",
                    fullSize = true,
                    textAlignment = Alignment.CenterStart,
                    underline = false
                ) {
                    showDatePicker(context) {
                        selectedEndTime.value = it
                    }
                }
                HorizontalDivider(color = LocalTheme.current.splitColor)
            }

            Spacer(modifier = Modifier.height(16.dp))
            TextButton(
                text = okText,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp),
                textAlignment = Alignment.Center,
                radius = 45.dp,
                color = theme.primaryColor
            ) {
                // Confirming does not close this sheet; the caller must dismiss it, unlike
                // FilterBottomSheet, which closes itself.
                onConfirm(selectedStartTime.value, selectedEndTime.value)
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}
/**
 * Bottom sheet that lets the user pick one option in each filter group.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun FilterBottomSheet(
    title: String,
    data: FilterData<String>,
    onFilter: (result: FilterResult) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // The sheet cannot be swiped away; it closes only through onDismissRequest.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { sheetValue -> sheetValue != SheetValue.Hidden }
    )
    val scope = rememberCoroutineScope()
    val theme = LocalTheme.current
    // One chosen option index per group, in dataset order. It is filled once from each group's
    // selectedIndex and not rebuilt when data changes. A selectedIndex that matches no option
    // leaves that group with nothing highlighted.
    val selected = remember {
        mutableStateListOf<Int>().apply {
            data.dataset.forEach {
                add(it.selectedIndex)
            }
        }
    }

    ModalBottom(
        onDismissRequest = { onDismissRequest() },
        sheetState = sheetState,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {},
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 650.dp)
                .padding(horizontal = 16.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = title,
                    color = theme.titleTextColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.weight(1f))
                // This half-width row uses an inner weighted spacer to push the icon to its right
                // edge. The title keeps its own width, and the rest is split between the spacer
                // and this row.
                Row(modifier = Modifier.weight(1f)) {
                    Spacer(modifier = Modifier.weight(1f))
                    CommonIcon(
                        R.mipmap.close,
                        Modifier
                            .size(15.dp)
                            .clickable(interactionSource = null, indication = null) {
                                onDismissRequest.invoke()
                            },
                        tint = theme.titleTextColor
                    )
                }
            }
            VSpacer(16.dp)
            // With fill left at true, this list takes all the height left under the 650dp cap even
            // when its content is short. The date sheet passes fill = false so its sheet can stay
            // smaller.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                // selected[index] assumes the group count has not grown since the sheet first
                // composed; a group added later would index past the end of the list.
                data.dataset.forEachIndexed { index, filterItem1 ->
                    Text(
                        text = filterItem1.title,
                        color = theme.tipsTextColor,
                        fontSize = 14.sp
                    )

                    // At most three options per row. Visible overflow keeps every row, so long
                    // groups wrap instead of being cut off.
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        maxItemsInEachRow = 3,
                        overflow = FlowRowOverflow.Visible,
                    ) {
                        filterItem1.items.forEachIndexed { itemIndex, option ->
                            CommonButton(
                                showLeftImg = false,
                                mainTextView = { modifier ->
                                    Text(
                                        text = option,
                                        color = if (selected[index] == itemIndex) Color.White else theme.titleTextColor,
                                        maxLines = 1,
                                    )
                                },
                                modifier = Modifier
                                    .padding(horizontal = 3.dp)
                                    .padding(top = 8.dp),
                                padding = PaddingValues(horizontal = 10.dp, vertical = 6.dp),
                                radius = 45.dp,
                                color = if (selected[index] == itemIndex) theme.primaryColor else Color.Transparent,
                                borderStroke = BorderStroke(
                                    1.dp,
                                    if (selected[index] == itemIndex) theme.primaryColor else theme.titleTextColor
                                )
                            ) {
                                // Only one option per group can be selected. Tapping the selected
                                // option again keeps it selected, so a group can never be cleared.
                                selected[index] = itemIndex
                            }
                        }
                    }
                    VSpacer(8.dp)
                }
            }
            VSpacer(16.dp)
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
            ) {
                CommonButton(
                    mainTextView = {
                        Text(text = okText, color = Color.White)
                    },
                    fullSize = true,
                    padding = PaddingValues(vertical = 10.dp),
                    radius = 45.dp,
                    color = theme.primaryColor
                ) {
                    // toList() hands over a snapshot, so later taps in the sheet do not change the
                    // delivered result. The sheet dismisses itself right after.
                    onFilter.invoke(
                        FilterResult(selected.toList())
                    )
                    onDismissRequest.invoke()
                }
            }

            VSpacer(16.dp)
        }

    }

}
