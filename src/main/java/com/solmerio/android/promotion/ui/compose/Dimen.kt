package com.solmerio.android.promotion.ui.compose

import androidx.compose.ui.unit.dp

/** Shared content spacing: margins around content blocks and gaps between items inside them. */
object Dimen {
    val ContentMargin = 16.dp
    val ContentMarginV = 12.dp
    val ContentSpace = 4.dp
    val ContentSpaceV = 8.dp
}
