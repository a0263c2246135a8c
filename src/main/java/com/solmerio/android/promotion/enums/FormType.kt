/*
 * Holds string constants that name form field kinds. Because they are const vals, they are
 * compile-time strings usable in when branches.
 */
package com.solmerio.android.promotion.enums

/**
 * A plain class, not an enum, so field kinds stay raw strings and an unlisted string is not
 * rejected by the type.
 */
class FormType {
    companion object {
        const val INPUT: String = "INPUT"
        const val TEXT: String = "TEXT"
        const val KEYWORD: String = "KEYWORD"
        const val TEXTAREA: String = "TEXTAREA"
        const val CHECKBOX: String = "CHECKBOX"
        const val SELECT: String = "SELECT"
        const val FILE: String = "FILE"
        const val TAB: String = "TAB"//标签切换
        const val RADIO: String = "RADIO"
        const val CITY: String = "CITY"
        /**
         * Only a constant here; nothing in this class maps unmatched values to it.
         */
        const val UNKNOWN = "UNKNOWN"
        const val PROMOTION_CODE = "PROMOTION_CODE"
        const val MULTI_SELECT = "MULTI_SELECT"
        const val NOVEL = "NOVEL"
        const val DATE = "DATE"
        const val IMAGE = "IMAGE"
        const val MEDIUM = "MEDIUM"
        const val LABEL = "LABEL"
    }
}
