package com.belneno.baseui.component

/**
 * Pairs a value with a display name; visible only inside this module.
 */
internal class Item<T>(
    val data: T,
    val name: String
)
