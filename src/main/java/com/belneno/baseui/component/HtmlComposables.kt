/*
 * Provides an internal composable lambda that emits no UI at all.
 */
package com.belneno.baseui.component

import androidx.compose.runtime.Composable

internal val htmlLambda1 = @Composable { }
