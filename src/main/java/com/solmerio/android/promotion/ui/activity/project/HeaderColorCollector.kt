/*
 * Collects integer values from a flow and sets the shared header color: the theme background color
 * for values of one or more, and transparent for zero or negatives.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

import com.belneno.baseui.theme.Theme

import kotlinx.coroutines.flow.FlowCollector

class HeaderColorCollector(
    private val headerColor: MutableState<Color>,
    private val theme: Theme
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value >= 1) {
            headerColor.value = theme.backgroundColor
        } else {
            headerColor.value = Color.Transparent
        }
    }
}
