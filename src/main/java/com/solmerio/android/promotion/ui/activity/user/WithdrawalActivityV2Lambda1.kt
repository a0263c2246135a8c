/*
 * Composable with an empty body that draws nothing and keeps no state.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.runtime.Composable

@Composable
fun WithdrawalActivityV2Lambda1() {
}
