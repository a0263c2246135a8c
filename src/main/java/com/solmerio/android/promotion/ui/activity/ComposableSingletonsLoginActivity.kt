/*
 * Keeps the login screen's row-scoped composable lambdas in one object, so each is built once and
 * the same instance is returned on every read.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/** Shared composable lambdas used by the login screen. */
internal object ComposableSingletonsLoginActivity {
    val lambda1: @Composable RowScope.() -> Unit = ComposableSingletonsLoginActivity1.`lambda-1`

    val lambda2: @Composable RowScope.() -> Unit = ComposableSingletonsLoginActivity2.`lambda-2`

    /**
     * Needs a RowScope receiver, so it only fits row content slots; it draws a fixed white 16sp
     * label.
     */
    val lambda3: @Composable RowScope.() -> Unit =
        { Text("立即注册", fontSize = 16.sp, color = Color.White) }
}
