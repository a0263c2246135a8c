/*
 * Keeps eight mutable composable slots in one shared object; unlike the row-scoped slots, these
 * take no receiver.
 */
package com.belneno.baseui.component

import androidx.compose.runtime.Composable

// Empty composable content slots
internal object FileSelecteorLambdas {
    /**
     * Assigning any slot changes what every later reader of it draws.
     */
    var lambda1: @Composable () -> Unit = {}

    var lambda2: @Composable () -> Unit = {}

    var lambda3: @Composable () -> Unit = {}

    var lambda4: @Composable () -> Unit = {}

    var lambda5: @Composable () -> Unit = {}

    var lambda6: @Composable () -> Unit = {}

    var lambda7: @Composable () -> Unit = {}

    var lambda8: @Composable () -> Unit = {}
}
