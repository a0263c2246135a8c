/*
 * Holds the building blocks of the view-based form widgets. Date, area and single-choice pickers
 * each show their own dialog on the current activity, report through a callback and return null
 * instead of a layout. Media selection runs in stages: startImageSelect wraps each picked uri in
 * SelectedMedia, compressImage may write a JPEG copy and record its path, and verifyAvailability
 * then prefers that path over the uri. selectFile copies any picked file into Conf.tempDir off the
 * main thread and reports the result on the main thread.
 */
package com.solmerio.android.promotion.ui.compose

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.net.Uri
import android.util.DisplayMetrics
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.viewbinding.ViewBinding
import com.belneno.baseui.activity.BaseActivity
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.dialog.CustomBaseDialog
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.file.FileTool
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.R
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.vector.ImageVector
import com.solmerio.android.promotion.utils.Conf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DateTimePicker
import java.io.File
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

// Helpers of the view-based forms (FormInfo, FormTimeItem, FormAreaItem, FormSelectItem, FormImageSelector).

val application: Application get() = APP.instance

/**
 * Read from the application's resources on every access, so it follows configuration changes.
 */
val displayMetrics: DisplayMetrics get() = application.resources.displayMetrics

fun isNullOrEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()

/**
 * The pattern "yyyy-MM-dd HH" gives a four-digit year, a two-digit month, day and 24-hour hour.
 */
fun LocalDateTime.getDatePattern(pattern: String): String = format(DateTimeFormatter.ofPattern(pattern))

/** 时间选择精度, pattern 为显示格式 */
enum class DateTimeSelectedUnit(val pattern: String) {
    // Declaration order matters because showDateTimePicker compares units by ordinal to decide
    // which wheels to show.
    Year("yyyy"), Month("yyyy-MM"), Day("yyyy-MM-dd"), Hour("yyyy-MM-dd HH"), Minute("yyyy-MM-dd HH:mm"),
    Second("yyyy-MM-dd HH:mm:ss")
}

/** 省市 */
data class AreaInfo(val province: String, val city: String) {
    /**
     * Province and city are joined with no separator.
     */
    fun getDetailAreaAddress() = province + city
}

/**
 * linkedMapOf keeps insertion order, so the province indices in the picker match this listing
 * order.
 */
private val areas = linkedMapOf(
    "北京市" to listOf("东城区", "西城区", "朝阳区", "海淀区"),
    "上海市" to listOf("黄浦区", "徐汇区", "浦东新区"),
    "广东省" to listOf("广州市", "深圳市", "东莞市"),
    "浙江省" to listOf("杭州市", "宁波市", "温州市"),
)

/** 表单中的可点击文本, 尾部为箭头或勾选图标 */
@Composable
fun TextView(value: String, showCheckIcon: Boolean = false, onClick: () -> Unit) {
    val theme = LocalTheme.current
    // The whole row is the tap target, and it is at least 35dp high.
    VCenterRow(Modifier.fillMaxWidth().defaultMinSize(minHeight = 35.dp).clickable(onClick = onClick)) {
        Text(value, Modifier.weight(1f), color = theme.titleTextColor, fontSize = 14.sp, textAlign = TextAlign.End)
        if (showCheckIcon) Icon(Icons.Default.Check, null, Modifier.width(20.dp), tint = theme.primaryColor)
        else Icon(painterResource(R.drawable.ic_arrow_right), null, Modifier.width(20.dp), tint = theme.tipsTextColor)
    }
}

/** 时间选择弹窗, 确定后回调按 unit.pattern 格式化的时间; 弹窗自身显示, 不返回布局 */
fun showDateTimePicker(unit: DateTimeSelectedUnit, onSelected: (String?) -> Unit): ViewBinding? {
    // If the user confirms without moving any wheel, the current time at the moment of opening is
    // reported.
    var time = LocalDateTime.now()
    object : CustomBaseDialog(ZxActivityTool.currentActivity()) {
        override fun onInit() = setDialogContent {
            Column(Modifier.background(LocalTheme.current.backgroundColor).padding(16.dp)) {
                // By ordinal, Day shows the month and day wheels, Hour adds the hour wheel, and
                // the seconds wheel appears only for Second. Year is left to the picker's default.
                DateTimePicker(
                    showMonth = unit >= DateTimeSelectedUnit.Month, showDay = unit >= DateTimeSelectedUnit.Day,
                    showHour = unit >= DateTimeSelectedUnit.Hour, showMinute = unit >= DateTimeSelectedUnit.Minute,
                    showSecond = unit == DateTimeSelectedUnit.Second, onDateTimeSelected = { time = it })
                // The time is formatted with the unit's pattern before the dialog closes, so
                // Minute produces text shaped like yyyy-MM-dd HH:mm.
                TextButton({ onSelected(time.getDatePattern(unit.pattern)); dismiss() }, Modifier.align(Alignment.End)) {
                    Text("确定")
                }
            }
        }
    }.show()
    return null
}

/** 省市选择弹窗: 先选省, 再选市 */
fun showAreaPickerPopup(value: AreaInfo?, onSelected: (AreaInfo?) -> Unit, onDismiss: () -> Unit): ViewBinding? {
    val context = ZxActivityTool.currentActivity()
    val provinces = areas.keys.toList()
    // indexOf returns -1 for a null value or an unlisted province, and -1 leaves no item
    // preselected.
    AlertDialog.Builder(context).setSingleChoiceItems(provinces.toTypedArray(), provinces.indexOf(value?.province)) { d, p ->
        d.dismiss()
        // getValue cannot miss here because provinces were taken from the map's keys.
        val cities = areas.getValue(provinces[p])
        AlertDialog.Builder(context).setSingleChoiceItems(cities.toTypedArray(), cities.indexOf(value?.city)) { d2, c ->
            onSelected(AreaInfo(provinces[p], cities[c]))
            d2.dismiss()
        }.setOnDismissListener { onDismiss() }.show()
    }.setOnCancelListener { onDismiss() }.show()
    return null
}

/** 单选弹窗 */
fun showSelectPopup(list: MutableList<String>, selected: Int, onSelected: (Int, String) -> Unit): ViewBinding? {
    // A selected value of -1 shows the list with nothing checked.
    AlertDialog.Builder(ZxActivityTool.currentActivity()).setSingleChoiceItems(list.toTypedArray(), selected) { d, i ->
        onSelected(i, list[i])
        d.dismiss()
    }.show()
    return null
}

enum class SelectMode { SINGLE, MULTIPLE }

object MediaMimeType {
    const val TYPE_IMAGE = "image/*"
}

/** 媒体选择参数, onResult 收到所选媒体 */
class SelectParamConfig(
    val selectMode: SelectMode = SelectMode.SINGLE,
    val previewEnable: Boolean = false,
    val types: Array<String> = arrayOf(MediaMimeType.TYPE_IMAGE),
    val watermark: String = "",
    val onResult: (MutableList<SelectedMedia>) -> Unit
)

class SelectedMedia(val uri: Uri, val mimeType: String?, val watermark: String) {
    var compressPath: String? = null
    /**
     * A null MIME type counts as not an image.
     */
    val verifyImage: Boolean get() = mimeType?.startsWith("image/") == true

    /** 可用路径: 压缩后的文件, 否则原始 uri */
    val verifyAvailability: String get() = compressPath ?: uri.toString()
}

/** 通过当前页面的文件选择器(Activity Result API)选择媒体 */
fun Context.startImageSelect(config: SelectParamConfig) {
    // Without a BaseActivity on top, the call returns and onResult is never invoked; a cancelled
    // pick likewise calls nothing.
    val activity = ZxActivityTool.currentActivity() as? BaseActivity ?: return
    activity.openFilePicker(config.types) { uri ->
        if (uri != null) config.onResult(mutableListOf(SelectedMedia(uri, contentResolver.getType(uri), config.watermark)))
    }
}

object SelectImageEngine {
    /** 压缩为 JPEG 并加水印, 存入缓存目录; 非强制时 200KB 以下不压缩 */
    suspend fun compressImage(context: Context, media: SelectedMedia, quality: Int = 80, isForce: Boolean = false) =
        withContext(Dispatchers.IO) {
            // runCatching swallows any failure; compressPath then stays null and
            // verifyAvailability falls back to the uri.
            runCatching {
                val resolver = context.contentResolver
                // If no descriptor opens, the size is -1. An unknown length is -1 too, so such a
                // file is outside the skip range and gets compressed.
                val size = resolver.openAssetFileDescriptor(media.uri, "r")?.use { it.length } ?: -1
                // With no force and no watermark, a 150 KB file is left alone while a 300 KB file
                // is recompressed; any watermark forces a copy.
                if (!isForce && media.watermark.isEmpty() && size in 0..200 * 1024) return@runCatching
                val src = resolver.openInputStream(media.uri)?.use { BitmapFactory.decodeStream(it) } ?: return@runCatching
                // A mutable copy is needed because Canvas rejects immutable bitmaps, which
                // decodeStream may return.
                val bitmap = src.copy(Bitmap.Config.ARGB_8888, true)
                if (media.watermark.isNotEmpty()) {
                    // The watermark is semi-transparent white at one twentieth of the width, so a
                    // 1080-pixel image gets 54-pixel text. Its baseline sits 16 pixels in from the
                    // left and 16 pixels up from the bottom.
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x99FFFFFF.toInt(); textSize = bitmap.width / 20f }
                    android.graphics.Canvas(bitmap).drawText(media.watermark, 16f, bitmap.height - 16f, paint)
                }
                // The file name uses the current millisecond time stamp, and the file lives in the
                // cache directory.
                val file = File(context.cacheDir, "select_${System.currentTimeMillis()}.jpg")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
                media.compressPath = file.absolutePath
            }
        }
}

/** 把选中的文件复制到应用内部存储, 返回路径; 失败返回 null */
fun saveFileToInnerStorage(uri: Uri?, context: Context): String? = uri?.let {
    // Any exception during the copy yields null instead of propagating.
    runCatching { FileTool.copyTo(it, context, Conf.tempDir).absolutePath }.getOrNull()
}

/** 选择文件并复制到临时目录, 处理中 stateText 显示进度 */
internal fun selectFile(scope: CoroutineScope, stateText: MutableState<String>, onSuccess: (String?) -> Unit, onFailure: () -> Unit) {
    // Without a BaseActivity on top, onFailure is called at once.
    val activity = ZxActivityTool.currentActivity() as? BaseActivity ?: return onFailure()
    activity.openFilePicker("*/*") { uri ->
        if (uri == null) return@openFilePicker onFailure()
        stateText.value = "文件处理中..."
        // The copy runs on IO. The result hops back to Main so stateText and both callbacks are
        // touched only on the main thread, and the progress text is cleared in either outcome.
        scope.launch(Dispatchers.IO) {
            val path = saveFileToInnerStorage(uri, activity)
            withContext(Dispatchers.Main) {
                stateText.value = ""
                if (path != null) onSuccess(path) else onFailure()
            }
        }
    }
}

/**
 * LocalDate.toString gives the ISO form yyyy-MM-dd.
 */
fun LocalDate.getTime(): String = toString()

/** 表单图标 */
object YJHBAssets {
    object Solid {
        val Chevron_Left: ImageVector get() = Icons.AutoMirrored.Filled.KeyboardArrowLeft
    }
}

/** 无点击波纹 */
fun Modifier.clickableNoRipple(onClick: () -> Unit): Modifier = clickable(interactionSource = null, indication = null, onClick = onClick)

fun LocalDateTime.formatDay(): String = getDatePattern("yyyy-MM-dd")
