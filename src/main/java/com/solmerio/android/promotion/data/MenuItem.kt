/*
 * Groups an Int icon value, a display name and a link string.
 */
package com.solmerio.android.promotion.data

class MenuItem(
    val icon: Int, val name: String, val link: String
)
