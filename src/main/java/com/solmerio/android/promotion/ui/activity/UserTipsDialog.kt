/*
 * A dialog that returns the given theme from customizeTheme; activity must not be null, since the
 * !! throws otherwise.
 */
package com.solmerio.android.promotion.ui.activity

import android.app.Activity
import androidx.compose.runtime.Composable
import com.belneno.baseui.dialog.BasisDialog
import com.belneno.baseui.theme.Theme

class UserTipsDialog(private val theme: Theme, activity: Activity?) : BasisDialog(activity!!) {
    @Composable
    override fun customizeTheme() = theme
}
