/*
 * Downloads a list of URLs as one batch inside a dialog and shows a progress bar with a
 * percentage. The dialog closes when the batch succeeds or when the user cancels. DownDialog hosts
 * the DownUI composable and wraps its callbacks so the dialog is dismissed before the caller's
 * onSuccessResult runs. DownUI starts the batch once through LaunchedEffect and turns each URL
 * into a completed URL plus a local target path. It gets progress, completion and failure from a
 * listener whose work is posted to the main looper, so Compose state is written on the main
 * thread. The batch id created on first composition links the start call to the cancel button.
 */
package com.solmerio.android.promotion.ui.dialog

import android.content.Context
import com.belneno.baseui.dialog.CustomBaseDialog
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ThemeButton2
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.download.DownloadTaskInfo
import com.belneno.common.download.DownloadTool
import com.belneno.common.showToast
import com.belneno.common.toTwoDecimalPlacesString
import com.belneno.common.utils.MediaScannerUtils
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.utils.StringUtils

/**
 * The caller supplies the URL list and texts; onSuccessResult runs only after the whole batch
 * completes, and cancelling only dismisses without calling it.
 */
class DownDialog(
    context: Context,
    val downUrlList: List<String> = mutableListOf(), //需要下载的地址列表
    val contentTitle: String = "素材下载中，请勿退出当前页面",
    val cancelTitle: String = "取消下载",
    val onSuccessResult: () -> Unit, //下载完成后的回调
) : CustomBaseDialog(context){
    /**
     * On success the dialog dismisses first and then notifies the caller; on cancel it only
     * dismisses, so the caller receives no call for a cancellation.
     */
    override fun onInit() {
        setDialogContent {
            DownUI(
                downUrlList = downUrlList,
                contentTitle = contentTitle,
                cancelTitle = cancelTitle, onSuccessResult = {
                    dismiss()
                    onSuccessResult()
                }, onCancelResult = {
                    dismiss()
                })
        }
    }
}

@Composable
private fun DownUI(
    downUrlList: List<String> = arrayListOf(),
    contentTitle: String = "素材下载中，请勿退出当前页面",
    cancelTitle: String = "取消下载",
    onSuccessResult: () -> Unit,
    onCancelResult: () -> Unit
) {
    val theme = LocalTheme.current
    val context = LocalContext.current
    // 进度
    val remainingBytes = remember {
        // Holds the downloaded byte count passed to onProgress; it starts at 0 so the bar shows
        // empty until the first report.
        mutableLongStateOf(0L)
    }
    val totalBytes = remember {
        // Starts nonzero so the percent text never divides by zero before the first report;
        // onProgress then replaces it with the real total.
        mutableLongStateOf(100L)
    }
    val batchId = remember {
        // A millisecond timestamp taken once and kept across recompositions, so the cancel button
        // targets the batch that was actually started.
        System.currentTimeMillis().toString()
    }
    val mainHandler = remember {
        // Listener callbacks are posted through this handler so state writes, media scans, toasts
        // and the success callback run on the main thread, whatever thread DownloadTool reports
        // from.
        Handler(Looper.getMainLooper())
    }

    // Keyed on Unit, so the batch starts once when DownUI enters composition and progress
    // recompositions do not restart it.
    LaunchedEffect(Unit) {
        val downList = arrayListOf<DownloadTaskInfo>()
        for (downUrl in downUrlList) {
            // The target location is split into its parent directory and name for the task; the
            // same two pieces are joined again on completion to build the scan path.
            val customPath = StringUtils.getPublicDownloadFile(downUrl)
            val finalUrl = downUrl.toCompleteUrl()
            downList.add(DownloadTaskInfo(finalUrl, customPath.parent, customPath.name))
        }
        DownloadTool.downloadMultipleFiles(
            batchId,
            downList,
            object : DownloadTool.BatchDownloadListener {
                // Both values are written in one posted block so the bar and the percent text read
                // a matching pair; for example, total 2000 and downloaded 500 give a progress of
                // 0.25.
                override fun onProgress(total: Long, downloaded: Long) {
                    mainHandler.post {
                        totalBytes.longValue = total
                        remainingBytes.longValue = downloaded
                    }
                }

                override fun onBatchComplete() {
                    // 全部成功
                    mainHandler.post {
                        // Rebuilds each file's path as dirPath + "/" + fileName and passes it to
                        // MediaScannerUtils.scanFile before reporting success.
                        for (downTask in downList) {
                            MediaScannerUtils.scanFile( context,downTask.dirPath + "/" + downTask.fileName)
                        }
                        onSuccessResult.invoke()
                    }

                }

                override fun onBatchCancelled() {

                }

                // On failure the only action is a toast; the dialog stays open and onSuccessResult
                // is not called.
                override fun onFailure(msg: String) {
                    mainHandler.post {
                        context.showToast("下载失败")
                    }
                }
            })
    }

    HCenterColumns(modifier = Modifier.fillMaxWidth()) {
        HCenterColumns(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(5.dp, RoundedCornerShape(15.dp))
                .background(theme.backgroundColor, RoundedCornerShape(15.dp))
                .padding(15.dp)

        ) {
            VSpacer(15.dp)
            // 标题
            Text(text = contentTitle, fontSize = 15.sp, color = theme.contentTextColor)
            VSpacer(15.dp)
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 30.dp),
                Arrangement.Top,
                Alignment.Start
            ) {
                // Progress is a lambda read when drawn; it is 0 when either count is 0, otherwise
                // downloaded divided by total, e.g. 300 / 1200 = 0.25.
                LinearProgressIndicator(
                    progress = {
                        if (remainingBytes.longValue == 0L || totalBytes.longValue == 0L) {
                            0F
                        } else {
                            remainingBytes.longValue.toFloat() / totalBytes.longValue.toFloat()
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    color = theme.primaryColor,
                    trackColor = theme.tipsTextColor,
                    gapSize = 5.dp,
                    drawStopIndicator = {}
                )
                VSpacer(5.dp)
                VCenterRow(Modifier.fillMaxWidth(), Arrangement.End) {
                    // Only the total is checked for zero here; with total 1200 and downloaded 300
                    // the value is 25, formatted to two decimals with a percent sign.
                    Text(
                        text = if (totalBytes.longValue == 0L) {
                            "0%"
                        } else {
                            "${(remainingBytes.longValue.toFloat() / totalBytes.longValue.toFloat() * 100).toTwoDecimalPlacesString()}%"
                        },
                        fontSize = 14.sp,
                        color = theme.contentTextColor
                    )
                }
            }
            VSpacer(15.dp)
            ThemeButton2(
                text = cancelTitle,
                height = 40.dp,
                width = 150.dp,
            ) {
                // Cancels the batch by the same id used to start it, then closes the dialog
                // through onCancelResult.
                DownloadTool.cancelBatchDownload(batchId)
                onCancelResult.invoke()
            }
        }
    }
}
