/*
 * Pairs a display label with an optional integer status value.
 */
package com.solmerio.android.promotion.ui.activity.project

class StatusItem(
    val text: String,
    val status: Int?
)
