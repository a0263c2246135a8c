/*
 * Pairs a number and text content with a mutable flag, false by default.
 */
package com.belneno.baseui.component

data class HStepItem(
    val number: Int,
    val content: String,
    var comp: Boolean = false
)
