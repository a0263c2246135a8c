/*
 * Six empty composable lambdas are kept as object fields. Four take no receiver and two run in a
 * RowScope; none of them draws anything when invoked.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsUserinfoActivity {

    val lambda1: @Composable (RowScope.() -> Unit) = {}

    val lambda2: @Composable (() -> Unit) = {}

    val lambda3: @Composable (() -> Unit) = {}

    val lambda4: @Composable (RowScope.() -> Unit) = {}

    val lambda5: @Composable (() -> Unit) = {}

    val lambda6: @Composable (() -> Unit) = {}
}
