/*
 * Shows an app-update prompt where the user can ignore the version, close the prompt or start an
 * update, and then downloads and installs the APK while showing live progress. UpdateDialog hosts
 * the Compose tree Root, and its status callback dismisses the dialog before passing the status on
 * to the caller. Root keeps the shared state in remembered holders: the view switch, the byte
 * counters, the title and a status code. It hands these to download(), whose listener writes to
 * them, while UpdateLoading reads them to draw the progress bar and the retry or finish controls.
 * Status 0 means the download is running, 1 that it failed and 2 that it finished.
 */
package com.solmerio.android.promotion.ui.dialog

import android.content.Context
import com.belneno.baseui.dialog.CustomBaseDialog
import com.solmerio.android.promotion.entity.UpdateEntity
import com.solmerio.android.promotion.enums.UpdateStatus
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.R
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton2
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.Tool
import com.belneno.common.download.DownloadTool
import com.solmerio.android.promotion.ext.clickable
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.viewmodel.AppUpdateViewModel
import java.io.File

/**
 * 升级版本的弹窗
 */
class UpdateDialog(
    context: Context,
    private val updateEntity: UpdateEntity,
    private val comp: (UpdateStatus) -> Unit
) : CustomBaseDialog(context) {
    override fun onInit() {
        // dismiss() runs before comp, so the caller receives the status only after the dialog has
        // closed.
        setDialogContent { Root(updateEntity, this@UpdateDialog) { dismiss(); comp(it) } }
    }

    /**
     * download() builds its directory and file name from literals that match these values, and it
     * appends the version to the file name.
     */
    companion object {
        const val APK_DOWNLOAD_DIR = "download_apk"
        const val APK_FILE_NAME = "app.apk"
    }
}

/**
 * The defaults let the preview render the detail view with an empty UpdateEntity and no dialog,
 * because every call on the dialog is null-safe.
 */
@Preview
@Composable
fun Root(
    entity: UpdateEntity = UpdateEntity(),
    dialog: UpdateDialog? = null,
    onStatus: (UpdateStatus) -> Unit = {}
) {
    val context = LocalContext.current
    // isDownload switches the tree from the detail view to the loading view. Nothing sets it back
    // to false, so once an update starts the detail view does not return.
    val isDownload = remember { mutableStateOf(false) }
    val totalBytes = remember { mutableLongStateOf(0L) }
    val remainingBytes = remember { mutableLongStateOf(0L) }
    val title = remember { mutableStateOf("正在更新，请勿退出") }
    // Holds the status code (0 running, 1 failed, 2 finished) that decides which controls
    // UpdateLoading shows under the progress bar.
    val download = remember { mutableIntStateOf(0) }

    // These calls run on every recomposition. A forced update makes the dialog impossible to
    // cancel by back press or by an outside touch.
    dialog?.setCancelable(!entity.forceUpdate)
    dialog?.setCanceledOnTouchOutside(!entity.forceUpdate)
    // While downloading, the block below overrides the earlier flags with false, so even an
    // optional update cannot be cancelled mid-download. The order of the two pairs of calls
    // matters.
    if (isDownload.value) {
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // The retry lambda is remembered per context and entity. It captures the remembered state
        // holders, so a retry writes into the same state that the loading view is already reading.
        UpdateLoading(
            title, totalBytes, remainingBytes, download, entity.downloadUrl,
            remember(context, entity) {
                {
                    download(title, download, context, entity, totalBytes, remainingBytes)
                }
            }
        )
    }
    else {
        UpdateDetail(
            entity = entity,
            onClickClose = remember(onStatus) {
                {
                    onStatus(UpdateStatus.CANCEL)
                }
            },
            onClickIgnore = remember(entity, onStatus) {
                {
                    // A fresh AppUpdateViewModel records the skipped version. onStatus(IGNORE)
                    // then closes the dialog through the callback set in onInit.
                    AppUpdateViewModel().ignoreVersion(entity)
                    onStatus(UpdateStatus.IGNORE)
                }
            },
            onClickUpdate = remember(context, entity) {
                {
                    // The view switches to loading before the download starts. This path never
                    // calls onStatus, so the dialog stays open to show progress.
                    isDownload.value = true
                    download(title, download, context, entity, totalBytes, remainingBytes)
                }
            }
        )
    }
}

/**
 * Starts one download of the entity's APK and reports everything through the passed state holders,
 * so the caller needs no return value.
 */
private fun download(
    title: MutableState<String>,
    download: MutableIntState,
    context: Context,
    entity: UpdateEntity,
    totalBytes: MutableLongState,
    remainingBytes: MutableLongState
) {
    // The title and status are reset first, so a retry after a failure removes the retry button
    // and shows the running title again.
    title.value = "正在更新，请勿退出"
    download.intValue = 0
    // The file goes into the app-private directory "download_apk" and is named "app.apk_" plus the
    // version. For example, version 5 gives "app.apk_5", so each version gets its own file.
    val file = File(context.getDir("download_apk", Context.MODE_PRIVATE), "app.apk_${entity.version}")
    // The URL is completed with toCompleteUrl before use. The directory and file name are passed
    // separately as file.parent and file.name.
    DownloadTool.DownloadFile(
        entity.downloadUrl.toCompleteUrl(),
        file.parent,
        file.name,
        object : DownloadTool.ProgressListener {
            // The listener stores both counters as received. UpdateLoading divides r by t to fill
            // the bar.
            override fun onProgress(t: Long, r: Long) {
                totalBytes.longValue = t
                remainingBytes.longValue = r
            }

            // Setting status 2 switches UpdateLoading to its finished controls. Installation is
            // tried only when the listener supplies a non-null path.
            override fun onComplete(filePath: String?) {
                title.value =  "更新完成，正在安装"
                download.intValue = 2
                if (filePath != null) {
                    Tool.installApp(context, filePath)
                }
            }

            // The failure message is not shown. Status 1 is what makes the retry button appear.
            override fun onFailure(msg: String?) {
                title.value =  "更新失败，请重试"
                download.intValue = 1
            }
        }
    )
}

/**
 * Draws the white, shadowed card that holds the release notes and the action buttons, plus a close
 * icon below the card for optional updates.
 */
@Composable
private fun UpdateDetail(
    entity: UpdateEntity = UpdateEntity(),
    onClickClose: () -> Unit = {},
    onClickIgnore: () -> Unit = {},
    onClickUpdate: () -> Unit = {}
) {
    val theme = LocalTheme.current
    HCenterColumns(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        Box(
            modifier = Modifier
                .shadow(5.dp, RoundedCornerShape(15.dp))
                .background(
                    color = Color.White, // 背景颜色
                    shape = RoundedCornerShape(15.dp) // 圆角
                )
        ) {
            HCenterColumns(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = Color.Transparent)
                    .padding(16.dp)
            ) {
                // 顶部内容区域
                Text(
                    text = "发现新版本",
                    color = theme.titleTextColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                VSpacer(15.dp)
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The release notes are limited to a height of 50 to 350dp and scroll inside
                    // that box when they are longer.
                    Text(
                        text = entity.updateReason,
                        modifier = Modifier
                            .heightIn(50.dp, 350.dp)
                            .verticalScroll(rememberScrollState()),
                        color = theme.contentTextColor,
                        fontSize = 14.sp,
                        lineHeight = 25.sp
                    )
                }
                VSpacer(25.dp)
                VCenterRow(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceAround
                ) {
                    // A forced update hides the ignore button and its 16dp gap, so the single
                    // weighted update button fills the whole row.
                    if (!entity.forceUpdate) {
                        Box(modifier = Modifier.weight(1f)) {
                            ThemeButton2(
                                text = "忽略",
                                onClick = onClickIgnore
                            )
                        }
                        HSpacer(16.dp)
                    }
                    // When both buttons are shown, weight(1f) on each gives them equal widths.
                    Box(modifier = Modifier.weight(1f)) {
                        ThemeButton(
                            text = "立即更新",
                            onClick = onClickUpdate
                        )
                    }
                }
                VSpacer(15.dp)
            }
        }
        // The close icon appears only for optional updates, which matches the cancel flags set in
        // Root.
        if (!entity.forceUpdate) {
            VSpacer(24.dp)
            CommonImage(
                modifier = Modifier.clickable(onClick = onClickClose),
                resId = R.mipmap.icon_close,
                colorFilter = ColorFilter.tint(theme.backgroundColor)
            )
        }
    }
}

/**
 * Draws the dark progress card. It reads the state holders passed in, so the progress, title and
 * controls update as download() writes to them.
 */
@Composable
private fun UpdateLoading(
    title: MutableState<String>,
    totalBytes: MutableState<Long>,
    remainingBytes: MutableState<Long>,
    download: MutableState<Int>,
    downloadUrl: String,
    onRetry: () -> Unit
) {
    HCenterColumns(modifier = Modifier.fillMaxWidth()) {
        // 顶部内容区域
        HCenterColumns(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(5.dp, shape = RoundedCornerShape(15.dp))
                .background(Color(0xFF23242C), shape = RoundedCornerShape(15.dp))
                .padding(15.dp)
        ) {
            Text(
                text = title.value,
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            VSpacer(15.dp)
            // The bar stays at 0 until both counters are non-zero, which avoids dividing by zero.
            // Otherwise it shows r/t; for example, r=300 and t=1200 gives 0.25.
            LinearProgressIndicator(
                progress = {
                    if (remainingBytes.value == 0L || totalBytes.value == 0L) {
                        0f
                    } else {
                        (remainingBytes.value / totalBytes.value.toFloat())
                    }
                },
                color = Color(0xFF38A4F9)
            )
            VSpacer(10.dp)
            // The tagged clickable span covers only the trailing link text. It opens downloadUrl
            // as stored on the entity, without the toCompleteUrl step that download() applies.
            val webText = "无法安装？去浏览器下载...".toAnnotatedStringBuilder()
                .clickable(
                    "download",
                    remember(downloadUrl) {
                        {
                            Tool.openExternalWeb(getActivity(), downloadUrl)
                        }
                    },
                    "去浏览器下载..."
                )
                .toAnnotatedString()
            Text(
                text = webText,
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // Status 0 adds nothing below the link, so no buttons are shown while the download is
            // running.
            when (download.value) {
                // After a failure, the retry button calls download() again with the same state,
                // which resets the status to 0 and hides this button.
                1 -> {
                    VSpacer(25.dp)
                    VCenterRow(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround
                    ) {
                        ThemeButton2(
                            text = "重试",
                            onClick = onRetry
                        )
                    }
                }
                // After completion, the row is filled by updateDialogButtonLambda.
                2 -> {
                    VSpacer(25.dp)
                    VCenterRow(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround,
                        content = updateDialogButtonLambda
                    )
                }
            }
        }
    }
}
