/*
 * Holds one private composable lambda whose body is empty, so calling it draws nothing.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable

private val lambda1: @Composable (() -> Unit) = {}
