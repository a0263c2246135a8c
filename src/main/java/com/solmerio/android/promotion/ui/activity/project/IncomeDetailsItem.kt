/*
 * Shows a lazy list item that renders Total from the model's current income details value.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.IncomeDetailsItem(
    model: ProjectIncomeDetailsModel
) {
    Total(model.incomeDetails.value)
}
