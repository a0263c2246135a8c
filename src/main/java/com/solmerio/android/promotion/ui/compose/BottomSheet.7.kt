package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.flowlayout.FlowMainAxisAlignment
import com.google.accompanist.flowlayout.FlowRow
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.theme.LocalTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MultipleSelectorBottomSheet(
  title: String,
  texts: List<String>,
  selected: List<Int>?,
  limit: Int = 2,
  hint: String? = null,
  onSelected: (List<Int>) -> Unit,
  onDismissRequest: () -> Unit
) {
  // The sheet opens fully expanded, with no half-height stop.
  val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
  val theme = LocalTheme.current
  // The initial selection is copied once and not keyed on `selected`, so later changes to that
  // argument are ignored while the sheet stays open.
  val selectedList = remember { mutableStateListOf<Int>().apply { selected?.let { addAll(it) } } }
  // Dismissing without the button only calls onDismissRequest, so edits made in the sheet are
  // dropped.
  ModalBottom(
    onDismiss = { onDismissRequest() },
    sheetState = sheetState,
    backgroundColor = theme.backgroundColor,
    contentColor = theme.onBackgroundColor,
    dragHandle = {},
  ) {
    Column(modifier = Modifier.padding(16.dp).fillMaxWidth()) {
      Text(
        text = title,
        style = theme.textTheme.headingH6,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth()
      )

      FlowRow(
        modifier = Modifier.padding(vertical = 18.dp),
        mainAxisAlignment = FlowMainAxisAlignment.SpaceEvenly,
        mainAxisSpacing = 12.dp,
        crossAxisSpacing = 12.dp
      ) {
        // Selection stores positions in `texts`, not the strings. With limit 2 and [0, 3] chosen,
        // tapping item 5 leaves [3, 5].
        texts.forEachIndexed { index, item ->
          Box(
            modifier = Modifier.padding(vertical = 3.dp).background(
              color = theme.backgroundColor,
              shape = RoundedCornerShape(12.dp)
            ).selectable(
              selected = selectedList.any { it == index },
              onClick = {
                // Once the limit is reached, the oldest choice makes room for the new one
                if (selectedList.size == limit) selectedList.removeFirst()
                selectedList.add(index)
              }).padding(8.dp)
          ) {
            Text(item, style = theme.textTheme.label, fontSize = 20.sp)
          }
        }
      }

      hint?.let { Text(it, style = theme.textTheme.subtitle1NotoSC, fontWeight = FontWeight.Medium) }
      Spacer(modifier = Modifier.size(26.dp))
      // The button hands over a snapshot copy of the selection in tap order, then closes the
      // sheet.
      BasicButton(
        "确定",
        style = theme.successButton,
        size = ButtonSize.OneLine,
        onClick = {
          onSelected(selectedList.toList())
          onDismissRequest()
        }
      )
    }
  }
}
