/*
 * Form error flag plus reason; defaults are false and empty.
 */
package com.solmerio.android.promotion.ui.compose

import com.belneno.common.entity.BaseEntity

data class FormError(
    val error: Boolean = false,
    val reason: String = "",
) : BaseEntity()
