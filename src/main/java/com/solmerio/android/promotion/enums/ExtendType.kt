/*
 * Single-entry enum with no fields; TIPS is its only value.
 */
package com.solmerio.android.promotion.enums

enum class ExtendType {
    TIPS
}
