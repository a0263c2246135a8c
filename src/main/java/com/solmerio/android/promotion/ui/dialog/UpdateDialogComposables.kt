/*
 * Supplies the update dialog's button row: a single themed button that exits the app when tapped.
 */
package com.solmerio.android.promotion.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.belneno.baseui.component.ThemeButton
import com.belneno.common.utils.ZxActivityTool

val updateDialogButtonLambda: @Composable RowScope.() -> Unit = {
    ThemeButton(text = "完成") {
        // The activity passed to exit is looked up at tap time.
        ZxActivityTool.AppExit(ZxActivityTool.currentActivity())
    }
}
