/*
 * One titled filter group whose selectedIndex is null by default.
 */
package com.solmerio.android.promotion.data

data class FilterItem<T>(
    val title: String,
    val list: List<T>,
    val selectedIndex: Int? = null
)
