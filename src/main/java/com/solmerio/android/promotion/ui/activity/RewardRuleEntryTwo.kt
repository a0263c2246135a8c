/*
 * Shows a BottomRule with a fixed title and the rule text; reading rule.value makes it recompose
 * whenever the state changes.
 */
package com.solmerio.android.promotion.ui.activity

import android.app.Activity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.solmerio.android.promotion.ui.compose.BottomRule

@Composable
fun RewardRuleEntryTwo(rule: MutableState<String?>, activity: Activity) {
    // A null rule becomes an empty body, and the lambda needs activity to be a SuperActivity.
    BottomRule(
        "奖励规则",
        rule.value ?: ""
    ) {
        (activity as SuperActivity).setExpandCompose { }
    }
}
