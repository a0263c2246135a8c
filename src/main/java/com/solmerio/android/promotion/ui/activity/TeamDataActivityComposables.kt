/*
 * Holds two private composable lambdas: one draws nothing, the other shows an EmptyView across the
 * full width at a fixed height.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belneno.baseui.component.EmptyView

private val lambda1: @Composable (() -> Unit) = {}

/**
 * The 600 dp height is fixed, so the empty state does not size itself to the screen.
 */
private val lambda2: @Composable (() -> Unit) = { EmptyView(modifier = Modifier.fillMaxWidth().height(600.dp)) }
