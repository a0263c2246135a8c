package com.solmerio.android.promotion.ui.compose

/**
 * Each row is a list of cell strings; nothing here ties a row's length to headers.size.
 */
data class TableData(
    val headers: List<String>,
    val rows: List<List<String>>
)
