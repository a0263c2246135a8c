/*
 * Writes each Int a flow emits into a shared MutableIntState, so the selected tab index follows
 * that flow.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.runtime.MutableIntState

import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集 TabLayout Index
 */
class StudyTabIndexCollector(
    private val selectedTabIndex: MutableIntState
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        selectedTabIndex.intValue = value
    }

}
