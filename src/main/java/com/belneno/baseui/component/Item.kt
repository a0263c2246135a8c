/*
 * Wraps a value of any type together with a string name.
 */
package com.belneno.baseui.component

class Item<T>(
    val data: T,
    val name: String
)
