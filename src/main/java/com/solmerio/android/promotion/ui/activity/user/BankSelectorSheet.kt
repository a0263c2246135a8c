/*
 * Shows the shared bank selector bottom sheet: picking a bank writes it to the activity's model,
 * and dismissal passes an empty lambda to setExpandCompose.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.runtime.Composable

import com.solmerio.android.promotion.entity.Bank
import com.solmerio.android.promotion.ui.compose.BankSelectorBottomSheet

class BankSelectorSheet(private val activity: WithdrawalActivityV2) {
    @Composable
    operator fun invoke() {
        BankSelectorBottomSheet(
            onDismissRequest = { activity.setExpandCompose {} },
            onSelected = { bank: Bank -> activity.model.bank = bank }
        )
    }
}
