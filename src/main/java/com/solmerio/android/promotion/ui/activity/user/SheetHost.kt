/*
 * Shows the user-info photo options inside a CommonBottomSheet. It hands the activity, both result
 * launchers, the theme and the capture URI state to SheetBodyContent, which passes them on to
 * SheetOptionsContent, where the gallery, camera and cancel rows use them.
 */
package com.solmerio.android.promotion.ui.activity.user

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.belneno.baseui.component.CommonBottomSheet
import com.belneno.baseui.theme.Theme

internal class SheetHost(
    private val activity: UserinfoActivity,
    private val resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val imageCaptureLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val theme: Theme,
    private val imageCaptureUriState: MutableState<Uri?>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        CommonBottomSheet(
            title = "",
            onDismissRequest = { activity.setExpandCompose {} },
            content = { SheetBodyContent(activity, resultLauncher, imageCaptureLauncher, theme, imageCaptureUriState)(this) },
        )
    }
}
