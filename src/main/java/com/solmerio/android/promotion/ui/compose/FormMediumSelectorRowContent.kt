/*
 * Displays a titled selector row with the chosen medium's display name, or a placeholder, followed
 * by a right arrow icon. The selection state is only read here, never written.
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
import com.solmerio.android.promotion.entity.Medium

@Composable
fun RowScope.FormMediumSelectorRowContent(
    title: String,
    selectedMedium: MutableState<Medium?>,
    theme: Theme
) {
    Text(text = "$title:")
    HSpacer(size = 8.dp)
    // The weighted spacer takes all leftover width and pushes the value text and arrow to the
    // row's trailing edge.
    Spacer(modifier = Modifier.weight(1f))
    // Text and color switch on the same null check, so a missing selection shows the placeholder
    // in the tips color.
    Text(
        text = selectedMedium.value?.displayName ?: "请选择",
        color = if (selectedMedium.value != null)
            theme.titleTextColor else theme.tipsTextColor
    )
    HSpacer(size = 8.dp)
    CommonIcon(
        resId = R.mipmap.right_arrow,
        modifier = Modifier.size(width = 8.dp, height = 12.dp),
        tint = theme.contentTextColor
    )
}
