/*
 * Holds one numbered entry with a title and styled description text.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.ui.text.AnnotatedString

internal data class CancellationItem(
    val number: Int,
    val title: String,
    val description: AnnotatedString
)
