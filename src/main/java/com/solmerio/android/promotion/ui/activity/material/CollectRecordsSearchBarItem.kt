/*
 * Makes the project-type label a tappable area that sets showCaseItems to true. This class never
 * sets it back to false, so the holder stays true until other code changes it.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.Theme

class CollectRecordsSearchBarItem(
    private val showCaseItems: MutableState<Boolean>,
    private val theme: Theme,
    ) {
@Composable
fun RowScope.Content() {
    // Null for both the interaction source and the indication means a tap shows no ripple or
    // pressed feedback.
    VCenterRow(Modifier.clickable(interactionSource = null, indication = null) {
        showCaseItems.value = true
    }) {
        CollectRecordsProjectTypeLabel(theme).run { Content() }
    }
}
}
