/*
 * Draws the content of a form row showing a single chosen promotion code item, or a prompt in the
 * tips color when none is chosen, followed by a right arrow.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem

@Composable
fun RowScope.FormPromotionCodeSelectorRow(
    title: String,
    selectedFlag: MutableState<ProjectSubmitFromItem?>,
    theme: Theme,
) {
    Text("$title:")
    HSpacer(8.dp)
    Spacer(modifier = Modifier.weight(1.0f))
    // A chosen item shows as name and value joined by a colon, so columnName "code" with
    // columnValue "X1" shows "code:X1".
    Text(
        selectedFlag.value?.let {
            "${it.columnName}:${it.columnValue}"
        } ?: "请选择推广码",
        color = if (selectedFlag.value != null) {
            theme.titleTextColor
        } else {
            theme.tipsTextColor
        }
    )
    HSpacer(8.dp)
    CommonIcon(
        R.mipmap.right_arrow,
        Modifier.size(8.dp, 12.dp),
        theme.contentTextColor
    )
}
