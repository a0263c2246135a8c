/*
 * Bundles an item's name, selected and unselected icons, zoom factor and composable content.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.Composable

data class Bar(
    val name: String,
    val selectedIcon: Int,
    val unSelectedIcon: Int,
    val zoom: Float = 1.0f,
    val content: @Composable () -> Unit
)
