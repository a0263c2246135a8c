/*
 * Lets the user pick a file and reports the outcome through a callback; when the accepted type
 * mentions images, a sheet offers gallery or camera, otherwise the file picker opens directly.
 * FileSelector wraps content in a clickable Box. Inside a ThemeActivity it shows a MenuSheet
 * through setExpandCompose or opens the picker, and copyUri then copies the chosen Uri into
 * fileSaveDir off the main thread. The camera path must store its output Uri before launching,
 * because the result callback reads that stored Uri back. showFileSelectPopupOfUri runs the same
 * menu with a launcher the caller owns, and returns a SelectedResult that the caller must feed
 * that launcher's ActivityResult into.
 */
package com.belneno.baseui.component

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.belneno.baseui.activity.ThemeActivity
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.Utils
import com.belneno.common.Global
import com.belneno.common.showToast
import com.belneno.common.file.FileTool
import com.belneno.common.utils.CameraTool
import com.belneno.common.utils.DataUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 通用文件选择器
 */
@Composable
fun FileSelector(
    content: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    fileSaveDir: String = Global.applicationContext.cacheDir.absolutePath + File.separator + "temp", // 输出文件保存位置
    fileType: String = "image/*",           // 可选择的文件类型
    maxSize: Long = Long.MAX_VALUE,         // 文件最大限制
    disabled: Boolean = false,              // 是否禁用
    onComp:(
        isSuccess: Boolean,
        path: String?,
        msg: String?
    ) -> Unit                               // 选择文件结果回调
) {
    val context = LocalContext.current
    val theme = LocalTheme.current
    val scope = rememberCoroutineScope()

    // The launcher callback copies from this stored Uri rather than from the result data, so it is
    // kept in saveable state so that it outlives recreation while the camera app is in front.
    var imageCaptureUri by rememberSaveable { mutableStateOf<Uri?>(null) }
    // Here this launcher only starts the camera intent, and any non-OK result code, including a
    // cancel, is reported as a failure.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            copyUri(
                scope = scope,
                context = context,
                fileSaveDir = fileSaveDir,
                maxSize = maxSize,
                uri = imageCaptureUri
            ) { path, msg -> onComp(path != null, path, msg) }
        } else {
            onComp(false, null, "未知错误！")
        }
    }

    Box(
        modifier = modifier
            .clickable(interactionSource = null, indication = null) {
                if (disabled)               // 组件禁用直接忽略点击回调
                    return@clickable
                // Clicks in any other Context do nothing, because setExpandCompose and
                // openFilePicker are called on ThemeActivity.
                if (context is ThemeActivity) {
                    if (fileType.contains("image")) {       // 可选类型包含图片则弹出相册、拍照菜单
                        // Menu index 0 is the gallery and 1 is the camera; each branch passes an
                        // empty composable to setExpandCompose to close the sheet.
                        context.setExpandCompose {
                            MenuSheet(
                                items = arrayListOf("相册", "拍照"),
                                onSelected = { i ->
                                    when (i) {
                                        0 -> {
                                            context.openFilePicker(fileType) { uri ->
                                                copyUri(
                                                    scope = scope,
                                                    context = context,
                                                    fileSaveDir = fileSaveDir,
                                                    maxSize = maxSize,
                                                    uri = uri
                                                ) { path, msg -> onComp(path != null, path, msg) }
                                            }
                                            context.setExpandCompose {}
                                        }
                                        1 -> {
                                            // The capture Uri is created only once permission is
                                            // granted; if createUri returns null, nothing is
                                            // launched and onComp is never called.
                                            Utils.requestPermission(context, arrayOf(Manifest.permission.CAMERA)) { granted ->
                                                if (granted) {
                                                    imageCaptureUri = CameraTool.createUri(context)
                                                    imageCaptureUri?.let { launcher.launch(CameraTool.createIntent(it)) }
                                                } else context.showToast("未获取到相机权限")
                                            }
                                            context.setExpandCompose { }
                                        }
                                    }
                                },
                                onDismissRequest = { context.setExpandCompose { } }
                            )
                        }
                    } else {
                        // Non-image types skip the menu, but the expand slot is still cleared with
                        // an empty composable.
                        context.openFilePicker(fileType) { uri ->
                            copyUri(
                                scope = scope,
                                context = context,
                                fileSaveDir = fileSaveDir,
                                maxSize = maxSize,
                                uri = uri
                            ) { path, msg -> onComp(path != null, path, msg) }
                        }
                        context.setExpandCompose { }
                    }
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}

/**
 * A null uri fails at once on the calling thread. Otherwise the copy runs on IO, and the result is
 * delivered on Main. The size is checked only after the whole file has been copied, so an
 * oversized file is still written into fileSaveDir. For example, maxSize 1048576 with a 2 MB
 * source gives the "cannot exceed" message, with maxSize formatted by byte2FitSize.
 */
private fun copyUri(
    scope: CoroutineScope,
    context: Context,
    fileSaveDir: String,
    maxSize: Long,
    uri: Uri?,
    onComplete:(path: String?, msg: String?) -> Unit) {
    if (uri == null) {
        onComplete(null, "文件获取失败，请检查是否授权")
        return
    }
    // The scope comes from rememberCoroutineScope, so it is cancelled when FileSelector leaves
    // composition, and onComplete may then never run.
    scope.launch(Dispatchers.IO) {
        val file = FileTool.copyTo(uri, context, fileSaveDir)
        withContext(Dispatchers.Main) {
            if (file.length() > maxSize) {
                onComplete(null, "文件大小不能超过${DataUtils.byte2FitSize(maxSize)}")
            } else {
                onComplete(file.absolutePath, null)
            }
        }
    }
}

/**
 * The gallery path reports through onComp directly; only the camera path goes through the returned
 * object, and only if the caller calls onResult with its launcher's result. The returned Uri is
 * never copied or size-checked here.
 */
fun showFileSelectPopupOfUri(
    context: ThemeActivity,
    launcher: ActivityResultLauncher<Intent>,
    fileType: Array<String> = arrayOf("image/*"),
    onComp: (Boolean, Uri?, String?) -> Unit
): SelectedResult {
    // This local is captured by both the returned object and the camera lambda, so the Uri set
    // when launching is the one onResult later reads.
    var imageCaptureUri: Uri? = null
    val res = object : SelectedResult {
        override fun onResult(result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                // Success depends only on whether a capture Uri was created; the result intent
                // itself is not inspected.
                onComp(imageCaptureUri != null, imageCaptureUri, null)
            } else {
                onComp(false, null, "未知错误！")
            }
        }
    }

    // Any single entry containing "image" is enough, so arrayOf("application/pdf", "image/png")
    // still shows the gallery/camera menu.
    if (fileType.any { it.contains("image") }) {
        context.setExpandCompose {
            MenuSheet(
                items = arrayListOf("相册", "拍照"),
                onSelected = {
                    when (it) {
                        0 -> {
                            context.openFilePicker(fileType) { uri -> onComp(uri != null, uri, null) }
                            context.setExpandCompose {}
                        }

                        1 -> {
                            Utils.requestPermission(context, arrayOf(Manifest.permission.CAMERA)) {r ->
                                if (r) {
                                    val uri = CameraTool.createUri(context)
                                    imageCaptureUri = uri
                                    uri?.let {
                                        launcher.launch(CameraTool.createIntent(it))
                                    }
                                } else context.showToast("未获取到相机权限")
                            }
                            context.setExpandCompose { }
                        }
                    }
                },
                onDismissRequest = { context.setExpandCompose { } }
            )
        }
    } else {
        context.openFilePicker(fileType) { uri -> onComp(uri != null, uri, null) }
        context.setExpandCompose {}
    }
    return res
}
