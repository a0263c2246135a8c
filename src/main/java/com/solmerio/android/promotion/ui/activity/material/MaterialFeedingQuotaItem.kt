package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VSpacer

/**
 * Shows the view model's quota card followed by a 16 dp vertical gap.
 */
@Composable
internal fun MaterialFeedingQuotaItem(viewmodel: MaterialFeedingModel) {
    QuotaCard(viewmodel)
    VSpacer(16.dp)
}
