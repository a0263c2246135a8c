/*
 * Composable that only calls UI() and adds nothing else.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.runtime.Composable

@Composable
fun WalletActivityLambda1(){
    UI()
}
