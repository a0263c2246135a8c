package com.solmerio.android.promotion.ui.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.viewbinding.ViewBinding
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.dashedBorder
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.theme.localTheme
import com.solmerio.android.promotion.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import java.time.LocalDateTime

/**
 * 信息类
 */
data class FormInfo(@StringRes val titleRes: Int, private val titleStr: String? = null,
    val desc: String, val required: Boolean = true,
    val backgroundColor: Color = Theme().backgroundColor) {
    val title: String
        get() {
            // A non-empty titleStr wins; titleRes is looked up only when isNullOrEmpty(titleStr)
            // holds.
            if (isNullOrEmpty(titleStr)) {
                return application.getString(titleRes)
            }
            return titleStr ?: ""
        }
}

/**
 * 时间
 */
data class FormTime(val titleRes: Int, private val titleStr: String? = null,
    val value: LocalDateTime? = null, val required: Boolean = true,
    val backgroundColor: Color = Theme().backgroundColor) {
    val title: String
        get() {
            if (isNullOrEmpty(titleStr)) {
                return application.getString(titleRes)
            }
            return titleStr ?: ""
        }
}

/**
 * 信息类
 */
data class FormArea(@StringRes val titleRes: Int, private val titleStr: String? = null,
    val value: AreaInfo?, val required: Boolean = true,
    val backgroundColor: Color = Theme().backgroundColor) {
    val title: String
        get() {
            if (isNullOrEmpty(titleStr)) {
                return application.getString(titleRes)
            }
            return titleStr ?: ""
        }
}

/**
 * 信息类
 */
data class FormSelect(@StringRes val titleRes: Int, private val titleStr: String? = null,
    val value: Any? = null, val valueText: String? = null, val showCheckIcon: Boolean = false,
    val required: Boolean = true, val backgroundColor: Color = Theme().backgroundColor) {
    val title: String
        get() {
            if (isNullOrEmpty(titleStr)) {
                return application.getString(titleRes)
            }
            return titleStr ?: ""
        }
}

/**
 * input类型
 */
data class FormInput(@StringRes val titleRes: Int, private val titleStr: String? = null,
    val value: String? = null, val required: Boolean = true,
    val backgroundColor: Color = Theme().backgroundColor, @StringRes val hintRes: Int,
    private val hintStr: String? = null) {
    val title: String
        get() {
            if (isNullOrEmpty(titleStr)) {
                return application.getString(titleRes)
            }
            return titleStr ?: ""
        }
    val hint: String
        get() {
            if (isNullOrEmpty(hintStr)) {
                return application.getString(hintRes)
            }
            return hintStr ?: ""
        }
}

/**
 * 图片选择
 */
data class FormImage(val titleRes: Int, private val titleStr: String? = null,
    val value: String? = null, val required: Boolean = true,
    val backgroundColor: Color = Theme().backgroundColor) {
    val title: String
        get() {
            if (isNullOrEmpty(titleStr)) {
                return application.getString(titleRes)
            }
            return titleStr ?: ""
        }
}
data class FormError(val errorMsg: String = "", private val errorMsgRes: Int = 0) {
    val errMsg: String
        get() {
            // A non-empty errorMsg wins; otherwise the text comes from errorMsgRes.
            if (isNullOrEmpty(errorMsg)) {
                return application.getString(errorMsgRes)
            }
            return errorMsg
        }
}

/**
 * 描述文案定义
 */
data class FormDesc(val descRes: Int, private val descStr: String? = null) {
    val desc: String
        get() {
            if (isNullOrEmpty(descStr)) {
                return application.getString(descRes)
            }
            return descStr ?: ""
        }
}

@Composable
fun FormInfo(title: String, value: String = "", viewBinding: ViewBinding? = null,
    formDesc: String = "", required: Boolean = true,
    backgroundColor: Color = Theme().backgroundColor, error: FormError? = null,
    onLoaded: (ViewBinding?) -> Unit, onclick: (String?) -> Unit) {
    FormItem(title = title, description = formDesc, required = required,
        backgroundColor = backgroundColor, error = error) {
        viewBinding?.apply {
            // Runs on every recomposition while the binding is not yet attached to a window, so
            // onLoaded can fill the views before AndroidViewBinding attaches them; once attached
            // it is no longer called.
            if (!this.isAttachedToWindow) {
                onLoaded.invoke(this)
            }
            // The factory returns the caller's binding instead of inflating a new one, so the same
            // view instance is reused on each composition.
            AndroidViewBinding(viewBinding = { _, _, _ -> viewBinding })
        } ?: kotlin.run {

            TextView(value) { onclick.invoke(value) }
        }
    }
}

@Composable
fun FormInfoInt(title: String, value: String = "", viewBinding: ViewBinding? = null,
    formDesc: String = "", required: Boolean = true, backgroundColor: Long, error: FormError? = null,
    onLoaded: (ViewBinding?) -> Unit, onclick: (String?) -> Unit) {
    FormItem(title = title, description = formDesc, required = required,
        backgroundColor = backgroundColor, error = error) {
        viewBinding?.apply {
            if (!this.isAttachedToWindow) {
                onLoaded.invoke(this)
            }
            AndroidViewBinding(viewBinding = { _, _, _ -> viewBinding })
        } ?: kotlin.run {

            TextView(value) { onclick.invoke(value) }
        }
    }
}

@Composable
fun FormTimeItem(title: String, value: LocalDateTime? = null, formDesc: String = "",
    required: Boolean = true, format: DateTimeSelectedUnit = DateTimeSelectedUnit.Year,
    backgroundColor: Long, error: FormError? = null, onSelected: (String?) -> Unit) {

    var viewBinding: ViewBinding? = null

    FormItem(title = title, description = formDesc, required = required,
        backgroundColor = backgroundColor, error = error) {
        viewBinding?.apply {
            AndroidViewBinding(viewBinding = { _, _, _ -> viewBinding })
        } ?: kotlin.run {
            // Shows the value formatted with format.pattern, or an empty field when no time is
            // set.
            TextView(value?.getDatePattern(format.pattern) ?: "") {
                viewBinding = showDateTimePicker(format, onSelected)
            }
        }

    }

}

@Composable
fun FormAreaItem(title: String, required: Boolean = true, value: AreaInfo?, formDesc: String = "",
    backgroundColor: Long, error: FormError? = null, onSelected: (AreaInfo?) -> Unit,
    onDismiss: () -> Unit) {

    var viewBinding: ViewBinding? = null

    FormItem(title = title, description = formDesc, required = required,
        backgroundColor = backgroundColor, error = error) {
        viewBinding?.apply {
            AndroidViewBinding(viewBinding = { _, _, _ -> viewBinding })
        } ?: kotlin.run {
            TextView(value?.getDetailAreaAddress() ?: "") {
                viewBinding = showAreaPickerPopup(value, onSelected, onDismiss)
            }
        }

    }

}

/**
 * 下拉选择的表单布局
 */
@Composable
fun FormSelectItem(title: String, value: Any? = null, required: Boolean = true, showCheckIcon: Boolean? = false,
                   backgroundColor: Long, formDesc: String = "", valueText: String? = null, list: MutableList<Pair<String, Any>>,
                   error: FormError? = null, onSelected: (Any, String) -> Unit) {
    var viewBinding: ViewBinding? = null
    val requiredCompat = required ?: true
    FormItem(title = title, description = formDesc, required = required,
        backgroundColor = backgroundColor, error = error) {
        viewBinding?.apply {
            AndroidViewBinding(viewBinding = { _, _, _ -> viewBinding })
        } ?: kotlin.run {
            TextView(value =
                         when ((value is Int && value != 0) || (value is String && !isNullOrEmpty(value))) {
                             true -> {
                                 valueText ?: ""
                             }
                             else -> ""
                         },
                showCheckIcon = if (requiredCompat) !requiredCompat else showCheckIcon == true) {
                viewBinding = showSelectPopup(list.map { it.first }.toMutableList(), (value
                    ?: "") as Int, { selectIndex, selectValue ->
                    Timber.e("selectIndex:$selectIndex  selectValue:$selectValue")
                    onSelected.invoke(selectIndex, selectValue)
                })
            }
        }

    }

}

@Composable
fun FormImageSelector(title: String, desc: String? = null, initImagePath: String? = null,
    required: Boolean = true, backgroundColor: Color = localTheme.current.backgroundColor,
    error: FormError? = FormError(), onSelected: (path: String?) -> Unit) {
    val theme = localTheme.current
    val scope = rememberCoroutineScope()
    val state = remember {
        mutableStateOf<String?>(null)
    }
    // Keyed on initImagePath, so a new initial path from the caller replaces whatever the user
    // picked. On the first frame the state is still null and the add box shows.
    LaunchedEffect(initImagePath) {
        state.value = initImagePath
    }
    DisposableEffect(Unit) {
        onDispose {
        }
    }

    // Opens the image picker and stores the chosen image in the state
    fun select(scope: CoroutineScope, state: MutableState<String?>,
        onSelected: (path: String?) -> Unit) {
        application.startImageSelect(SelectParamConfig(selectMode = SelectMode.SINGLE,
            previewEnable = true, types = arrayOf(MediaMimeType.TYPE_IMAGE),
            watermark = if (Theme().watermark) Theme().shopName else "") {
            // An empty result list leaves the state and the callback untouched; only the first
            // image is used even if more come back.
            if (it.size != 0) {
                // Launched in the composition's scope, so the work is cancelled if this item
                // leaves the composition before it finishes.
                scope.launch {
                    val result = it[0]

                    // When verifyImage is false the stored value is "" rather than null, and
                    // onSelected receives "" too.
                    val value = when {
                        result.verifyImage -> {

                            // Compression is forced at quality 80 before verifyAvailability is
                            // read as the path to keep.
                            SelectImageEngine.compressImage(application, result, quality = 80, isForce = true)

                            result.verifyAvailability

                        }
                        else -> {
                            ""
                        }
                    }
                    state.value = value
                    onSelected.invoke(value)
                }
            }
        })
    }

    FormItem(title = title, description = desc, required = required,
        backgroundColor = backgroundColor, error = error) {
        Text(text = title)
        VSpacer(8.dp)
        val imageSize = 100.dp
        // The row height is fixed to the image size so the area does not change height between the
        // empty and filled states.
        Row(modifier = Modifier.fillMaxWidth().height(imageSize),
            verticalAlignment = Alignment.Top) {
            if (state.value != null) {
                Box(modifier = Modifier.size(imageSize).clickable(interactionSource = null, indication = null) {
                    select(scope, state, onSelected)
                }) {
                    GlideNetworkImage(state.value!!, Modifier.size(imageSize))
                    // The icon's own clickable takes the tap, so clearing does not also open the
                    // picker from the enclosing box.
                    CommonIcon(id = R.mipmap.clean,
                        modifier = Modifier.size(18.dp).align(Alignment.TopEnd)
                            .clickable(interactionSource = null, indication = null) {
                                // Clearing sets the state to null, which switches back to the
                                // dashed add box, and reports null to the caller.
                                state.value = null
                                onSelected.invoke(null)
                            }, tint = theme.errorColor)
                }
            } else {
                Box(modifier = Modifier.size(imageSize).background(theme.backgroundColor,
                    RoundedCornerShape(8.dp)).dashedBorder(theme.tipsTextColor, 0.2f.dp, 3.dp,
                    2.dp).clickable(interactionSource = null, indication = null) {
                    select(scope, state, onSelected)
                }, contentAlignment = Alignment.Center) {
                    Icon(imageVector = Icons.Default.Add, contentDescription = "", tint = theme.tipsTextColor,
                        modifier = Modifier.size(18.dp))
                }
            }
        }
        VSpacer(8.dp)
    }
}

/**
 * Multiplies by the screen density with no rounding, e.g. 8.dp at density 2.75 gives 22f px.
 */
fun Dp.dipToPx(): Float {
    return value * displayMetrics.density
}           // 返回 dp在当前设备的 px值

fun Dp.pxToDp(): Int {
    // Treats the Dp's value as pixels, divides by density and rounds half up, e.g. 100 at density
    // 3 gives 33.33 + 0.5, truncated to 33.
    return (value / displayMetrics.density + 0.5f).toInt()
} // 返回 px在当前设备的 dp 值

fun Float.pxTodp(): Float {
    // Same division as pxToDp but unrounded, e.g. 100f at density 3 gives 33.33f.
    return this / displayMetrics.density
}   // 返回 px在当前设备的 dp 值

/**
 * Unrounded, e.g. 8f at density 2.75 gives 22f.
 */
fun Float.dpToPx(): Float {
    return this * displayMetrics.density
}       // 返回 dp在当前设备的 px值
