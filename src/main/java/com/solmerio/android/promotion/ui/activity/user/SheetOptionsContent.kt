/*
 * Builds the photo sheet's three rows (gallery, camera and cancel), each 50dp tall and full width,
 * with an HLine between them. The gallery row picks one image and sends it to ImageCropActivity
 * through resultLauncher. The camera row asks for CAMERA permission, stores a fresh capture URI in
 * the shared imageCaptureUriState and then launches the capture intent through
 * imageCaptureLauncher. The cancel row makes the same activity.setExpandCompose call the sheet
 * makes on dismiss.
 */
package com.solmerio.android.promotion.ui.activity.user

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.activity.ImageCropActivity
import com.belneno.baseui.component.HLine
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.Utils
import com.belneno.common.utils.CameraTool
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.manager.PickVisualMediaManager

internal class SheetOptionsContent(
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
        // A null interactionSource and a null indication give the row no press ripple; the other
        // two rows are set up the same way.
        Box(
            modifier = Modifier
                .height(50.dp)
                .fillMaxWidth()
                .clickable(
                    interactionSource = null,
                    indication = null,
                    onClick = {
                        PickVisualMediaManager.openSystemPickVisualMediaSingle { uri ->
                            uri?.let {
                                // Only a non-null URI from the picker reaches this point, and a
                                // null one does nothing. The crop intent is built from
                                // ZxActivityTool's current activity rather than from the activity
                                // field.
                                val currentActivity = ZxActivityTool.currentActivity()
                                // ImageCropActivity.getIntent gets the picked URI plus the fixed
                                // 350, 350 arguments, and the crop activity's result arrives in
                                // resultLauncher's callback.
                                resultLauncher.launch(
                                    ImageCropActivity.getIntent(
                                        currentActivity,
                                        uri,
                                        350, 350
                                    )
                                )
                            }
                        }
                    }
                ),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "相册",
                color = theme.contentTextColor,
            )
        }

        HLine()

        Box(
            modifier = Modifier
                .height(50.dp)
                .fillMaxWidth()
                .clickable(
                    interactionSource = null,
                    indication = null,
                    onClick = {
                        Utils.requestPermission(
                            activity,
                            arrayOf("android.permission.CAMERA"),
                        ) { isSuccess ->
                            if (isSuccess) {
                                // The URI is written into the caller-owned state before launching,
                                // so the capture target outlives this click and is still held when
                                // imageCaptureLauncher's result arrives.
                                imageCaptureUriState.value = CameraTool.createUri(activity)
                                // Reading the state back means that if CameraTool.createUri
                                // returns null, the launch is skipped and the state stays null.
                                imageCaptureUriState.value?.let {
                                    val intent = CameraTool.createIntent(it)
                                    imageCaptureLauncher.launch(intent)
                                }
                            } else {
                                // If permission is denied, the row only shows a toast and leaves
                                // the state and both launchers untouched.
                                showToast("未获取到相机权限")
                            }
                        }

                    }
                ),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "拍照",
                color = theme.contentTextColor,
            )
        }

        HLine()

        Box(
            modifier = Modifier
                .height(50.dp)
                .fillMaxWidth()
                .clickable(
                    interactionSource = null,
                    indication = null,
                    onClick = {
                        activity.setExpandCompose {}
                    }
                ),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "取消",
                color = theme.contentTextColor,
            )
        }
    }
}
