/*
 * Wraps the photo sheet's option rows in an HCenterColumns container. SheetHost creates it, and it
 * builds a SheetOptionsContent from the same five constructor values, so the launchers, theme and
 * capture URI state pass through unchanged.
 */
package com.solmerio.android.promotion.ui.activity.user

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.theme.Theme

internal class SheetBodyContent(
    private val activity: UserinfoActivity,
    private val resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val imageCaptureLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val theme: Theme,
    private val imageCaptureUriState: MutableState<Uri?>,
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope,
    ) {
        // SheetOptionsContent receives the container's own content receiver as its ColumnScope,
        // not the columnScope argument.
        HCenterColumns(
            content = { SheetOptionsContent(activity, resultLauncher, imageCaptureLauncher, theme, imageCaptureUriState)(this) },
        )
    }
}
