/*
 * Holds a list of nullable Int results, where null entries are allowed.
 */
package com.solmerio.android.promotion.data

data class FilterResult(
    val results: List<Int?>
)
