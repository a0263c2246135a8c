package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme

/**
 * Bottom sheet with a selector that fires [onSelected] on confirm.
 *
 * @param texts       list of labels to display
 * @param selected    currently selected index, or null
 * @param onSelected  called with the chosen index when the user taps the confirm button
 * @param onDismissRequest called when the sheet is dismissed
 */
@Composable
fun SelectorBottomSheet(
    texts: List<String>,
    selected: Int? = null,
    onSelected: (Int) -> Unit,
    onDismissRequest: () -> Unit
) {
    // The sheet refuses to be hidden by gestures; it only closes through onDismissRequest
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = {
            if (it == SheetValue.Hidden) false
            else true
        }
    )
    val theme = LocalTheme.current
    // Starts at 0 whatever `selected` is; confirm reports this value, so it stays 0 unless the
    // content calls onCurrentIndexChange.
    var currentIndex by remember { mutableIntStateOf(0) }

    // Gestures cannot hide the sheet, so this callback and the two buttons are the only ways it
    // closes.
    ModalBottom(
        dismiss = { onDismissRequest() },
        state = sheetState,
        bg = theme.backgroundColor,
        color = theme.onBackgroundColor,
        dragHandle = {}
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Cancel closes the sheet without calling onSelected.
                Text(
                    text = "取消",
                    modifier = Modifier.clickable { onDismissRequest() },
                    color = theme.titleTextColor,
                    fontSize = 18.sp
                )
                Spacer(Modifier.weight(1f))
                Text(
                    text = "确定",
                    modifier = Modifier.clickable {
                        // The choice is delivered before the dismiss call, so the caller has it
                        // before the sheet closes.
                        onSelected(currentIndex)
                        onDismissRequest()
                    },
                    color = theme.primaryColor,
                    fontSize = 18.sp
                )
            }
            VSpacer(12.dp)
            HLine()
            VSpacer(12.dp)
            BoxWithConstraints {
                // The index is hoisted here rather than kept in the content, so the confirm button
                // in the row above reads the latest value.
                SelectorBottomSheetBoxContent(
                    selected = selected,
                    theme = theme,
                    texts = texts,
                    currentIndex = currentIndex,
                    onCurrentIndexChange = { currentIndex = it }
                )
            }
        }
    }
}
