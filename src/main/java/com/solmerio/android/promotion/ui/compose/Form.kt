package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.localTheme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.utils.H5Pages
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.LocalTheme
import java.time.LocalDate
import java.time.LocalDateTime
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Clear
import com.solmerio.android.promotion.utils.FormCheck
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.viewbinding.ViewBinding
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.dashedBorder
import com.belneno.baseui.theme.Theme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import com.belneno.baseui.activity.BaseActivity
import com.belneno.common.utils.ZxActivityTool
import kotlinx.coroutines.Dispatchers
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.LocalTextStyle
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.utils.parseHtml
import com.belneno.baseui.utils.toDp
import com.solmerio.android.promotion.utils.Utils
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.text.input.TextFieldValue
import com.belneno.baseui.component.HLine
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalContext
import com.alibaba.fastjson2.JSON
import com.solmerio.android.promotion.entity.Medium
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.draw.alpha

/**
 * 银行选择器, 功能同[FormCitySelector]
 *
 * @param title 表头
 * @param placeholder 占位符
 * @param bank 已选银行
 * @param value 传给[FormItem]的值
 * @param required 是否必须, 默认必须项
 * @param backgroundColor 背景色
 * @param error 错误信息
 * @param onSelected 选择之后的回调
 */
@Composable
fun FormBankSelector(
    title: String,
    placeholder: String? = "请选择",
    bank: String? = null,
    value: String? = null,
    required: Boolean = true,
    backgroundColor: Color = localTheme.current.backgroundColor,
    error: FormError? = FormError(),
    // Other callers' names: label, hint/placeholder, text (the bank), isRequired, background, onValueChange/result
    label: String? = null, hint: String? = null, text: String? = null, isRequired: Boolean = required,
    background: Color? = null, onValueChange: ((String?) -> Unit)? = null, result: ((String?) -> Unit)? = null,
    onSelected: ((String?) -> Unit) = {}
) {
    // Alias resolution: label wins over title, so label = "Account bank" with title = "Bank" shows
    // "Account bank".
    val title = label ?: title
    val placeholder = hint ?: placeholder
    // The shown bank is the first non-null of bank, text and value; with only value = "B" set,
    // bank becomes "B" as well.
    val bank = bank ?: text ?: value
    val onSelected = onValueChange ?: result ?: onSelected
    val theme = localTheme.current
    // Starts as null and is filled by the LaunchedEffect below after the first composition, so the
    // very first frame shows the placeholder.
    val selectedBank = remember {
        mutableStateOf<String?>(null)
    }
    // Remembered without keys, so the subscriber keeps the state object and the callback from the
    // first composition for the whole lifetime of this composable.
    val obj = remember { FormBankSelectorSubscriber(selectedBank, onSelected) }
    // Keyed on bank: whenever the caller passes a new bank, the displayed choice is reset to it; a
    // choice delivered through the subscriber stays until then.
    LaunchedEffect(bank) {
        selectedBank.value = bank
    }

    // Ties the subscription to the composition: registered once on entry (Unit key) and
    // unregistered on dispose, so the subscriber can receive the result the H5 bank page posts.
    DisposableEffect(Unit) {
        EventBus.getDefault().register(obj)
        onDispose { EventBus.getDefault().unregister(obj) }
    }

    // value is passed as FormItem's tips only when it differs from the shown bank; bank = "A",
    // value = "A" gives no tips, and bank = "A", value = "Note" shows "Note" under the row.
    FormItem(title, value.takeIf { bank != value }, isRequired, background ?: backgroundColor, error) {
        VCenterRow(
            Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 35.dp)
                .clickable(interactionSource = null, indication = null) {
                    // Opens the bank-selection H5 page without a ripple; the chosen bank comes
                    // back through the EventBus subscriber, not through this click.
                    H5Pages.startH5Page(H5Pages.bankSelector)
                }
        ) {
            // Fixed 70dp label column so the value text starts at the same x in every selector
            // row.
            Text(
                modifier = Modifier.width(70.dp),
                text = title, fontSize = theme.sp15,
                color = theme.text1
            )
            // weight(1f) gives the value all remaining width, right-aligned; a null placeholder
            // falls back to an empty string through orEmpty().
            Text(
                modifier = Modifier.weight(1f),
                text = selectedBank.value ?: placeholder.orEmpty(),
                textAlign = TextAlign.End,
                fontSize = theme.sp15,
                color = theme.text1,
            )
            // Trailing arrow fixed at 20dp width, tinted with the theme text colour.
            Icon(
                modifier = Modifier.width(20.dp),
                painter = painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = null,
                tint = theme.text1
            )
        }
    }
}

/**
 * 城市选择器
 *
 * @param title 表头
 * @param pcas 已选城市
 * @param value 传给[FormItem]的值
 * @param required 是否必须, 默认必须项
 * @param limit 传给城市选择页的限制
 * @param bgColor 背景色
 * @param error 错误信息
 * @param onSelected 选择之后的回调
 */
@Composable
fun FormCitySelector(
    title: String,
    pcas: String? = null,
    value: String? = null,
    required: Boolean = true,
    limit: Int = Int.MAX_VALUE,
    bgColor: Color = localTheme.current.backgroundColor,
    error: FormError? = FormError(),
    // Other callers' names: selectedItem (the cities), placeholder, backgroundColor, onItemClick
    selectedItem: String? = null, placeholder: String? = null, backgroundColor: Color? = null,
    onItemClick: ((String?) -> Unit)? = null,
    onSelected: ((String?) -> Unit) = {}
) {
    // selectedItem is an alias for pcas and is used only when pcas is null; onItemClick likewise
    // replaces onSelected.
    val pcas = pcas ?: selectedItem
    val onSelected = onItemClick ?: onSelected
    val theme = localTheme.current
    // Shown city; null until the LaunchedEffect below copies pcas into it.
    val selectedCity = remember {
        mutableStateOf<String?>(null)
    }
    // Remembered once, so the subscriber object is the same across recompositions, which the
    // isRegistered check in the click handler relies on.
    val obj = remember { FormCitySelectorSubscriber(selectedCity, onSelected) }
    // A new pcas from the caller overwrites any city picked earlier through the subscriber.
    LaunchedEffect(pcas) {
        selectedCity.value = pcas
    }

    // Registration happens when the selector is opened; only unregister here
    DisposableEffect(Unit) {
        // Runs when this selector leaves composition, whether or not the row was ever clicked.
        onDispose { EventBus.getDefault().unregister(obj) }
    }

    FormItem(title, value, required, backgroundColor ?: bgColor, error) {
        VCenterRow(
            Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 35.dp)
                .clickable {
                    // The row can be clicked many times; EventBus rejects registering the same
                    // subscriber twice, so registration happens only when it is not registered
                    // yet.
                    if (!EventBus.getDefault().isRegistered(obj)) {
                        EventBus.getDefault().register(obj)
                    }
                    // The limit goes to the page as a query parameter; with the default it becomes
                    // "?limit=2147483647".
                    H5Pages.startH5Page(H5Pages.citySelector + "?limit=$limit")
                }
        ) {
            Text(
                modifier = Modifier.width(70.dp),
                text = title, fontSize = theme.sp15,
                color = theme.text1
            )
            // Fallback chain: the picked city, then the caller's placeholder, then the built-in
            // default text.
            Text(
                modifier = Modifier.weight(1f),
                text = selectedCity.value ?: placeholder ?: "请选择",
                textAlign = TextAlign.End,
                fontSize = theme.sp15,
                color = theme.text1,
            )
            Icon(
                modifier = Modifier.width(20.dp),
                painter = painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = null,
                tint = theme.text1
            )
        }
    }
}

/** 日期选择器 */
@Composable
fun FormDateSelector(
  title: String,
  selected: LocalDate?,
  value: String? = null,
  required: Boolean = true,
  backgroundColor: Color = LocalTheme.current.backgroundColor,
  error: FormError? = FormError(),
  onSelected: (LocalDate?) -> Unit,
) {
  val theme = LocalTheme.current
  // Drives the date bottom sheet composed at the end of this function.
  var showSheet by remember { mutableStateOf(false) }

  FormItem(title, value, required, backgroundColor, error) {
    // Tapping anywhere on the row opens the sheet.
    VCenterRow(
      Modifier.fillMaxWidth()
        .defaultMinSize(minHeight = 35.dp)
        .clickable(onClick = { showSheet = true }),
    ) {
      Text(
        text = title,
        fontSize = 14.sp,
        color = theme.textColorPrimary,
        textAlign = TextAlign.Start,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        modifier = Modifier.weight(1f),
      )

      // Icons below take their default tint from LocalContentColor, so this gives both chevrons
      // the theme icon colour.
      CompositionLocalProvider(LocalContentColor provides theme.iconColor) {
        // Cross-fades over 500ms whenever selected changes, including null to a date;
        // sizeTransform = null turns off size animation between the two layouts.
        AnimatedContent(
          selected,
          transitionSpec = {
            ContentTransform(fadeIn(tween(500)), fadeOut(tween(500)), sizeTransform = null)
          },
        ) { selected ->
          if (selected == null) {
            // Shown while no date is picked: hint-coloured default text plus chevron.
            Row {
              Text(
                text = "请选择",
                fontSize = 14.sp,
                color = theme.textColorHint,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier,
              )
              Icon(YJHBAssets.Solid.Chevron_Left, null, Modifier.padding(start = 8.dp))
            }
          } else {
            // The text shown for a picked date is whatever getTime() returns for it.
            selected.getTime().let {
              Row {
                Text(
                  text = it,
                  fontSize = 14.sp,
                  color = theme.textColorPrimary,
                  textAlign = TextAlign.Start,
                  overflow = TextOverflow.Ellipsis,
                  maxLines = 1,
                  modifier = Modifier,
                )
                Icon(YJHBAssets.Solid.Chevron_Left, null, Modifier.padding(start = 8.dp))
              }
            }
          }
        }
      }
    }
  }
  // The sheet starts at the picked date at midnight, or at the current time when none is picked.
  // Its result is narrowed back to a LocalDate, dropping the time, and a null result is passed on
  // as null. Only the trailing lambda hides the sheet.
  if (showSheet) {
    SelectorDateBottomSheet(
      time = (selected?.atStartOfDay() ?: LocalDateTime.now()),
      onSelected = { onSelected.invoke(it?.toLocalDate()) },
    ) {
      showSheet = false
    }
  }
}

/** 文件选择器 */
@Composable
fun FormFileSelector(
  title: String,
  value: String? = null,
  initFilePath: String? = null,
  required: Boolean = true,
  backgroundColor: Color = LocalTheme.current.backgroundColor,
  error: FormError? = FormError(),
  onSelected: (String) -> Unit,
) {
  val theme = LocalTheme.current
  val scope = rememberCoroutineScope()
  // filePath is the path shown; stateText is the status line shown while there is no path, and
  // selectFile gets it so it can write to it.
  val filePath: MutableState<String?> = remember { mutableStateOf(null) }
  val stateText: MutableState<String> = remember { mutableStateOf("") }
  // Wraps the caller's callback: success stores the path and passes it on (a null path is stored
  // as null but reported as ""), and failure clears the path and reports "".
  fun select(block: (String) -> Unit) {
    fun receiveSuccess(path: String?) {
      filePath.value = path
      block(path ?: "")
    }

    fun receiveFailure() {
      filePath.value = null
      block("")
    }
    // selectFile receives the remembered scope, so work it launches is cancelled when this
    // selector leaves composition.
    selectFile(scope, stateText, { success -> receiveSuccess(success) }, ::receiveFailure)
  }

  // A new initFilePath from the caller replaces whatever file was picked before.
  LaunchedEffect(initFilePath) { filePath.value = initFilePath }
  // FileSelectorCleanup() must return the DisposableEffectResult, so its dispose work runs once
  // when this selector leaves composition.
  DisposableEffect(Unit) { FileSelectorCleanup() }
  FormItem(title, value, required, backgroundColor, error) {
    VCenterRow(
      Modifier.fillMaxWidth()
        .defaultMinSize(minHeight = 35.dp)
        .clickable(
          onClick = {
            select(onSelected)
          }
        ),
    ) {
      Text(
        text = title,
        fontSize = 14.sp,
        color = theme.textColorPrimary,
        textAlign = TextAlign.Start,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        modifier = Modifier.weight(1f),
      )
      Row {
        val curPath = filePath.value
        // Without a path the status text fades in and out on every change; with a path it is shown
        // underlined in the primary text colour.
        if (null == curPath) {
          AnimatedContent(
            stateText.value,
            transitionSpec = {
              ContentTransform(fadeIn(tween(500)), fadeOut(tween(500)), sizeTransform = null)
            },
            modifier = Modifier.padding(start = 8.dp),
          ) {
            Text(
              text = it,
              fontSize = 14.sp,
              color = theme.textColorHint,
              textAlign = TextAlign.Start,
              overflow = TextOverflow.Ellipsis,
              maxLines = 1,
            )
          }
        } else {
          Text(
            text = curPath,
            fontSize = 14.sp,
            color = theme.textColorPrimary,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            textDecoration = TextDecoration.Underline,
          )
        }
        // Chevron padded on both sides so it does not touch the text or the row edge.
        Icon(YJHBAssets.Solid.Chevron_Left, null, Modifier.padding(horizontal = 8.dp))
      }
    }
  }
}

/**
 * 信息类
 */
data class FormInfo(@StringRes val titleRes: Int, private val titleStr: String? = null,
    val desc: String, val required: Boolean = true,
    val backgroundColor: Color = Theme().backgroundColor) {
    /**
     * Computed on each read: a non-empty titleStr wins; otherwise the string resource titleRes is
     * loaded through application. For example, titleStr = "" falls back to the resource. This data
     * class shares its name with the FormInfo composable below; calls are told apart by the first
     * argument, an Int resource here and a String there.
     */
    val title: String
        get() {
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
    /**
     * Same title rule as FormInfo: explicit non-empty titleStr first, otherwise the titleRes
     * resource.
     */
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
    /**
     * Title resolved like the other form descriptors; value holds the chosen area and may be null.
     */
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
    /**
     * Title resolved like the other form descriptors; value can be any type and valueText is the
     * text to show for it.
     */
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
    /**
     * Title rule as in FormInfo. This class shares its name with the FormInput composable; the Int
     * titleRes first argument selects the constructor.
     */
    val title: String
        get() {
            if (isNullOrEmpty(titleStr)) {
                return application.getString(titleRes)
            }
            return titleStr ?: ""
        }
    /**
     * Same rule for the hint: a non-empty hintStr wins, otherwise the hintRes resource is loaded.
     */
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
    /**
     * Title resolved from titleStr or titleRes like the other descriptors.
     */
    val title: String
        get() {
            if (isNullOrEmpty(titleStr)) {
                return application.getString(titleRes)
            }
            return titleStr ?: ""
        }
}
/**
 * 描述文案定义
 */
data class FormDesc(val descRes: Int, private val descStr: String? = null) {
    /**
     * Description text: a non-empty descStr wins, otherwise descRes is loaded from resources.
     */
    val desc: String
        get() {
            if (isNullOrEmpty(descStr)) {
                return application.getString(descRes)
            }
            return descStr ?: ""
        }
}

/**
 * Shows either a caller-supplied view binding or a plain TextView of value inside FormItem, with
 * formDesc as tips. viewBinding?.apply returns the binding itself, so the run branch is reached
 * only when viewBinding is null.
 */
@Composable
fun FormInfo(title: String, value: String = "", viewBinding: ViewBinding? = null,
    formDesc: String = "", required: Boolean = true,
    backgroundColor: Color = Theme().backgroundColor, error: FormError? = null,
    onLoaded: (ViewBinding?) -> Unit, onclick: (String?) -> Unit) {
    FormItem(title = title, description = formDesc, required = required,
        backgroundColor = backgroundColor, error = error) {
        viewBinding?.apply {
            // onLoaded fires on every recomposition while the binding's root is still detached,
            // letting the caller fill the view before it is attached; once attached, later
            // recompositions skip it.
            if (!this.root.isAttachedToWindow) {
                onLoaded.invoke(this)
            }
            // The factory ignores the inflater, parent and attach arguments and hands back the
            // existing binding, so the same view object is shown rather than a fresh inflation.
            AndroidViewBinding(viewBinding = { _, _, _ -> viewBinding })
        } ?: kotlin.run {

            // Clicking the text reports the current value string to the caller.
            TextView(value) { onclick.invoke(value) }
        }
    }
}

/**
 * Same as FormInfo, except the background is given as a Long that Color(Long) reads as ARGB;
 * 0xFFFFFFFF gives opaque white.
 */
@Composable
fun FormInfoInt(title: String, value: String = "", viewBinding: ViewBinding? = null,
    formDesc: String = "", required: Boolean = true, backgroundColor: Long, error: FormError? = null,
    onLoaded: (ViewBinding?) -> Unit, onclick: (String?) -> Unit) {
    FormItem(title = title, description = formDesc, required = required,
        backgroundColor = Color(backgroundColor), error = error) {
        viewBinding?.apply {
            if (!this.root.isAttachedToWindow) {
                onLoaded.invoke(this)
            }
            AndroidViewBinding(viewBinding = { _, _, _ -> viewBinding })
        } ?: kotlin.run {

            TextView(value) { onclick.invoke(value) }
        }
    }
}

/**
 * Shows value formatted with the chosen DateTimeSelectedUnit's pattern, defaulting to Year, and
 * opens a date-time picker on click with onSelected as its callback.
 */
@Composable
fun FormTimeItem(title: String, value: LocalDateTime? = null, formDesc: String = "",
    required: Boolean = true, format: DateTimeSelectedUnit = DateTimeSelectedUnit.Year,
    backgroundColor: Long, error: FormError? = null, onSelected: (String?) -> Unit) {

    var viewBinding: ViewBinding? = null

    FormItem(title = title, description = formDesc, required = required,
        backgroundColor = Color(backgroundColor), error = error) {
        viewBinding?.apply {
            AndroidViewBinding(viewBinding = { _, _, _ -> viewBinding })
        } ?: kotlin.run {
            // A null value shows an empty string; the click stores the binding returned by
            // showDateTimePicker in viewBinding.
            TextView(value?.getDatePattern(format.pattern) ?: "") {
                viewBinding = showDateTimePicker(format, onSelected)
            }
        }

    }

}

/**
 * Shows the area's detailed address, or empty text for null, and on click opens an area picker
 * seeded with the current value, passing onSelected and onDismiss through.
 */
@Composable
fun FormAreaItem(title: String, required: Boolean = true, value: AreaInfo?, formDesc: String = "",
    backgroundColor: Long, error: FormError? = null, onSelected: (AreaInfo?) -> Unit,
    onDismiss: () -> Unit) {

    var viewBinding: ViewBinding? = null

    FormItem(title = title, description = formDesc, required = required,
        backgroundColor = Color(backgroundColor), error = error) {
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
    // A drop-down row: the text shows valueText for a set value, and the click opens a list popup
    // built from list's labels.
    var viewBinding: ViewBinding? = null
    val requiredCompat = required ?: true
    FormItem(title = title, description = formDesc, required = required,
        backgroundColor = Color(backgroundColor), error = error) {
        viewBinding?.apply {
            AndroidViewBinding(viewBinding = { _, _, _ -> viewBinding })
        } ?: kotlin.run {
            // value counts as set only when it is a non-zero Int or a non-empty String: value = 0
            // shows "", value = 3 with valueText "Blue" shows "Blue", and a Long or any other type
            // shows "".
            TextView(value =
                         when ((value is Int && value != 0) || (value is String && !isNullOrEmpty(value))) {
                             true -> {
                                 valueText ?: ""
                             }
                             else -> ""
                         },
                showCheckIcon = if (requiredCompat) !requiredCompat else showCheckIcon == true) {
                // The popup gets only each pair's first element (the label) and, as the initial
                // index, value when it is an Int, otherwise 0. The chosen index and label are
                // logged through Timber and then passed to onSelected.
                viewBinding = showSelectPopup(list.map { it.first }.toMutableList(), (value
                    as? Int) ?: 0, { selectIndex, selectValue ->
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
    error: FormError? = FormError(),
    // Other callers' names: url/images (the initial image), onUrlReturn
    url: String? = null, images: String? = null, onUrlReturn: ((String?) -> Unit)? = null,
    onSelected: (path: String?) -> Unit = {}) {
    // Initial image alias chain: initImagePath, then url, then images.
    val initImagePath = initImagePath ?: url ?: images
    val onSelected = onUrlReturn ?: onSelected
    val theme = localTheme.current
    val scope = rememberCoroutineScope()
    // Holds the shown image path; null means nothing is picked, and the empty-slot placeholder is
    // drawn.
    val state = remember {
        mutableStateOf<String?>(null)
    }
    // A new initial path from the caller replaces the shown image.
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
        // Opens a single-selection image picker with preview enabled and an empty watermark; the
        // callback gets the list of picked media.
        application.startImageSelect(SelectParamConfig(selectMode = SelectMode.SINGLE,
            previewEnable = true, types = arrayOf(MediaMimeType.TYPE_IMAGE),
            watermark = "") {
            // An empty result, such as a cancelled pick, leaves the state unchanged and does not
            // call onSelected.
            if (it.size != 0) {
                // Runs in the composable's remembered scope, so the work is cancelled if the
                // selector leaves composition before it finishes.
                scope.launch {
                    val result = it[0]

                    // When verifyImage is true the image is compressed at quality 80 with isForce
                    // = true, and the stored value is verifyAvailability; otherwise the value is
                    // an empty string.
                    val value = when {
                        result.verifyImage -> {

                            SelectImageEngine.compressImage(application, result, quality = 80, isForce = true)

                            result.verifyAvailability

                        }
                        else -> {
                            ""
                        }
                    }
                    // State is updated first and then the caller is told, so the preview and the
                    // callback see the same value.
                    state.value = value
                    onSelected.invoke(value)
                }
            }
        })
    }

    FormItem(title = title, description = desc, required = required,
        backgroundColor = backgroundColor, error = error) {
        // FormItem draws no title itself, so the image selector draws its own heading above the
        // slot.
        Text(text = title)
        VSpacer(8.dp)
        // One size is used for the row height and for the image, so the row is exactly one slot
        // tall.
        val imageSize = 100.dp
        Row(modifier = Modifier.fillMaxWidth().height(imageSize),
            verticalAlignment = Alignment.Top) {
            // With an image, tapping it reopens the picker and the top-end icon clears it; without
            // one, a dashed placeholder with a plus opens the picker.
            if (state.value != null) {
                Box(modifier = Modifier.size(imageSize).clickable(interactionSource = null, indication = null) {
                    select(scope, state, onSelected)
                }) {
                    // state.value was checked non-null on the branch condition just above.
                    GlideNetworkImage(state.value!!, Modifier.size(imageSize))
                    CommonIcon(id = R.mipmap.clean,
                        modifier = Modifier.size(18.dp).align(Alignment.TopEnd)
                            .clickable(interactionSource = null, indication = null) {
                                // Clearing sets the state to null, which switches back to the
                                // placeholder slot, and then reports null to the caller.
                                state.value = null
                                onSelected.invoke(null)
                            }, tint = theme.errorColor)
                }
            } else {
                // Empty slot: rounded background, dashed border in the tips colour and a centred
                // plus icon.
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
 * Multiplies by the display density: 16.dp at density 3.0 gives 48f pixels.
 */
fun Dp.dipToPx(): Float {
    return value * displayMetrics.density
}           // 返回 dp在当前设备的 px值

/**
 * Reads this Dp's number as pixels and divides by density, rounding half up: 50 at density 3.0
 * gives 16.67 + 0.5, truncated to 17.
 */
fun Dp.pxToDp(): Int {
    return (value / displayMetrics.density + 0.5f).toInt()
} // 返回 px在当前设备的 dp 值

/**
 * Same division without rounding: 48f at density 3.0 gives 16f.
 */
fun Float.pxTodp(): Float {
    return this / displayMetrics.density
}   // 返回 px在当前设备的 dp 值

/**
 * Float version of the multiplication: 16f at density 2.0 gives 32f.
 */
fun Float.dpToPx(): Float {
    return this * displayMetrics.density
}       // 返回 dp在当前设备的 px值

private val formImageSelectorEffectHandler: DisposableEffectScope.() -> DisposableEffectResult =
    {
        onDispose {
        }
    }

private fun selectImage(
    scope: CoroutineScope,
    value: MutableState<String>,
    onValueChange: (String) -> Unit
) {
    val activity = ZxActivityTool.currentActivity()
    if (activity is BaseActivity) {
        activity.openFilePicker("image/*") { uri ->
            scope.launch(Dispatchers.IO) {
                val path = uri.toString()
                activity.runOnUiThread {
                    value.value = path
                    onValueChange(path)
                }
            }
        }
    }
}

/**
 * Text input row whose many alias parameters are reduced by elvis chains to the values actually
 * used below.
 */
@Composable
fun FormInput(
    title: String = "",
    value: String = "",
    placeholders: String = "",
    description: String? = null,
    enabled: Boolean = true,
    backgroundColor: Color = LocalTheme.current.backgroundColor,
    keyboardType: KeyboardType = KeyboardType.Text,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 0,
    error: FormError? = null,
    values: PaddingValues = PaddingValues(
        start = 8.dp,
        end = 8.dp,
        top = 12.dp,
        bottom = 12.dp
    ),
    content: (@Composable () -> Unit)? = {},
    // Other callers' names: label/text/hint/hintText/placeholder, subTitle/tips/warning, background/bgColor/surfaceColor/textColor, contentPadding, errorState, isRequired, maxLen/maxSize/inputMaxLength, onValueChanged/result
    label: String? = null, text: String? = null,
    hint: String? = null, hintText: String? = null, placeholder: String? = null,
    subTitle: String? = null, tips: String? = null, warning: String? = null,
    background: Color? = null, bgColor: Color? = null, surfaceColor: Color? = null, textColor: Color? = null,
    contentPadding: PaddingValues? = null, errorState: FormError? = null,
    required: Boolean = true, isRequired: Boolean = required,
    maxLength: Int = Int.MAX_VALUE, maxLen: Int? = null, maxSize: Int? = null, inputMaxLength: Int? = null,
    rules: Int? = null, isShowClear: Boolean = false,
    onValueChanged: ((String) -> Unit)? = null, result: ((String) -> Unit)? = null,
    onValueChange: (String) -> Unit = {}
) {
    // text, when given, overrides value as the field content.
    val value = text ?: value
    // First non-null of hint, hintText, placeholder, then placeholders.
    val placeholders = hint ?: hintText ?: placeholder ?: placeholders
    // First non-null length limit: maxLen = null, maxSize = 20 gives 20; with none given the limit
    // is Int.MAX_VALUE.
    val max = maxLen ?: maxSize ?: inputMaxLength ?: maxLength
    // Filters the edit through FormCheck.extract when rules is set, then passes it on only if it
    // fits max. A longer result is dropped, so the controlled field keeps its old text. Inside the
    // lambda, onValueChange still means the parameter, because a local val is not visible in its
    // own initializer. The first non-null of onValueChanged, result and onValueChange receives the
    // text.
    val onValueChange: (String) -> Unit = { input ->
        val v = if (rules != null) FormCheck.extract(input, rules) else input
        if (v.length <= max) (onValueChanged ?: result ?: onValueChange)(v)
    }
    // Tips come from description, subTitle, tips or warning, and the background from the first
    // non-null colour alias.
    FormItem(
        title = label ?: title,
        description = description ?: subTitle ?: tips ?: warning,
        enabled = enabled,
        required = isRequired,
        backgroundColor = background ?: bgColor ?: surfaceColor ?: textColor ?: backgroundColor,
        values = contentPadding ?: values,
        error = error ?: errorState,
    ) {
        // One style is shared by the field and the placeholder, so the placeholder sits exactly
        // where typed text will appear.
        val textStyle = TextStyle(fontSize = 15.sp)
        (label ?: title).takeIf { it.isNotEmpty() }?.let { Text("$it:") }
        // Controlled field: it shows only what the caller passes back as value, so text appears
        // only after the caller stores the accepted edit.
        BasicTextField(
            modifier = Modifier.padding(start = 8.dp),
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            maxLines = maxLines,
            // BasicTextField requires at least one line
            minLines = minLines.coerceAtLeast(1),
            textStyle = textStyle,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            decorationBox = { innerTextField ->
                Box {
                    // The placeholder is drawn only while value is empty, under the inner field in
                    // the same Box.
                    if (value.isEmpty()) {
                        BasicText(text = placeholders, style = textStyle)
                    }
                    innerTextField()
                }
            }
        )
        // Extra caller content follows the field; passing null draws nothing here.
        content?.invoke()
        // The clear icon sends "" through the wrapped handler, so rules and max still apply, and
        // "" always fits the length limit.
        if (isShowClear && value.isNotEmpty()) {
            Icon(Icons.Default.Clear, null, Modifier.size(18.dp).clickable { onValueChange("") })
        }
    }
}

// Draws a labelled form row with an optional required marker, tips text and an error message.
@Composable
fun FormItem(
    title: String? = null,
    tips: String? = null,
    required: Boolean = true,
    background: Color = LocalTheme.current.backgroundColor,
    error: FormError? = FormError(),
    paddingValues: PaddingValues = PaddingValues(
        start = 8.dp,
        top = 12.dp,
        end = 8.dp,
        bottom = 12.dp
    ),
    description: String? = null,
    subtitle: String? = null,
    enabled: Boolean = true,
    backgroundColor: Color = background,
    values: PaddingValues = paddingValues,
    content: @Composable ColumnScope.() -> Unit
) {
    // The title is not drawn here; it is only passed to link clicks in the tips, and callers draw
    // their own label inside content.
    val theme = LocalTheme.current
    // description and subtitle are other callers' names for tips, backgroundColor for background and values for paddingValues
    val tips = tips ?: description ?: subtitle
    // backgroundColor defaults to background, so a caller may set either; when both are set,
    // backgroundColor wins.
    val background = backgroundColor
    val paddingValues = values
    // A null error is replaced by a default FormError, so the checks below never deal with null.
    val error = error ?: FormError()
    // Provided as LocalTextStyle, so a plain Text inside content defaults to 14sp in the title
    // colour.
    val contentStyle = TextStyle(color = theme.titleTextColor, fontSize = 14.sp)
    CompositionLocalProvider(LocalTextStyle provides contentStyle) {
        Column(
            modifier = Modifier.fillMaxWidth().alpha(if (enabled) 1f else 0.5f)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(
                        if (error.error) {
                            // Error items get a thin red rounded border, applied before the
                            // background and padding so it frames the whole row.
                            Modifier.border(0.33.dp, Color.Red, RoundedCornerShape(6.dp))
                        } else {
                            Modifier
                        }
                    )
                    .background(background, RoundedCornerShape(6.dp))
                    .padding(paddingValues),
                verticalAlignment = Alignment.Top
            ) {
                // Both branches take the same width, so content lines up whether or not the
                // asterisk is shown.
                if (required) {
                    Text(
                        modifier = Modifier.width(3.sp.value.toDp()),
                        text = "*",
                        color = Color.Red,
                        fontSize = 14.sp
                    )
                } else {
                    Spacer(modifier = Modifier.width(3.sp.value.toDp()))
                }
                // Fixed gap between the asterisk column and the content.
                HSpacer(8.dp)
                Column(
                    modifier = Modifier
                ) {
                    content()
                    // Tips are drawn below the content only when non-empty; the click handler is
                    // remembered per title so it is rebuilt only when the title changes.
                    if (!tips.isNullOrEmpty()) {
                        // Links in the tips open a page titled with this item's title
                        val onClick = remember(title) {
                            { url: String ->
                                Utils.toActivity(url, title)
                            }
                        }
                        // HTML in the tips is parsed with links in the primary colour; a tapped
                        // link opens the activity via Utils.toActivity with this item's title.
                        Text(
                            text = tips.parseHtml(theme.primaryColor, onClickUrl = onClick),
                            fontSize = 12.sp,
                            color = theme.contentTextColor
                        )
                    }
                }

            }
            // The error line appears only when the error is flagged and has a non-empty reason; a
            // flagged error without a reason shows just the red border.
            if (error.error && error.reason.isNotEmpty()) {
                VSpacer(4.dp)
                Text(
                    text = error.reason,
                    fontSize = 12.sp,
                    color = Color.Red
                )
            }
        }
    }
}

/**
 * Editable list of keywords, one row per entry, with separators between rows.
 */
@Composable
fun FormKeyword(
    title: String,
    keywords: List<String>,
    placeholders: String,
    subtitle: String? = null,
    required: Boolean = true,
    enabled: Boolean = true,
    background: Color = LocalTheme.current.backgroundColor,
    error: FormError? = FormError(),
    onValueChange: (List<String>) -> Unit,
) {
    // keywordsState is a local copy that the rows edit; it is replaced whenever the caller passes
    // a new keywords list.
    val theme = LocalTheme.current
    val keywordsState = remember {
        mutableStateListOf<String>()
    }
    LaunchedEffect(keywords) {
        // Clear and refill rather than reassign, so the remembered list object held by the rows
        // stays the same.
        keywordsState.clear()
        keywordsState.addAll(keywords)
        // Always keep at least one (empty) keyword row to edit.
        if (keywordsState.isEmpty()) {
            keywordsState.add("")
        }
    }
    FormItem(
        title = title,
        subtitle = subtitle,
        required = required,
        enabled = enabled,
        error = error,
        background = background,
    ) {
        // Each row gets the shared list and its index, so it can edit its own entry and report the
        // whole list through onValueChange.
        keywordsState.forEachIndexed { index, s ->
            VCenterRow(
                modifier = Modifier.fillMaxWidth(),
            ) {
                FormKeywordRowContent(
                    title = title,
                    keywordsState = keywordsState,
                    index = index,
                    placeholders = placeholders,
                    onValueChange = onValueChange,
                    theme = theme,
                )
            }
            // Separators go only between rows: three rows get two separators and a single row gets
            // none.
            if (index != keywordsState.lastIndex) {
                VSpacer(height = 4.dp)
                HLine()
                VSpacer(height = 4.dp)
            }
        }
    }
}

@Composable
fun FormLabel(
    title: String,
    placeholders: String,
    labels: List<String>? = null,
    subtitle: String? = null,
    required: Boolean = true,
    enabled: Boolean = true,
    background: Color = LocalTheme.current.backgroundColor,
    error: FormError? = FormError(),
    updateField: MutableState<TextFieldValue>.(TextFieldValue) -> Unit = { value = it },
    filter: (String) -> Boolean = { true },
    onValueChange: (List<String>) -> Unit,
) {
    // tabs is the local label list edited by FormLabelContent and reset from labels when the
    // caller passes a new list.
    val tabs = remember {
        mutableStateListOf<String>()
    }
    LaunchedEffect(labels) {
        tabs.clear()
        // A null labels leaves the list empty.
        labels?.let { tabs.addAll(it) }
    }
    FormItem(
        title = title,
        subtitle = subtitle,
        required = required,
        enabled = enabled,
        error = error,
        background = background,
    ) {
        // filter is passed as checkAdd, and text edits go through updateField on the tab's field
        // state; the default just stores the typed value, and a caller can replace it to store
        // something else.
        FormLabelContent(
            title = title,
            tabs = tabs,
            placeholders = placeholders,
            checkAdd = filter,
            onValueChange = onValueChange,
            onTextChange = { tab, value -> tab.updateField(value) },
        )
    }
}

@Composable
fun FormMediumSelector(
    title: String,
    medium: Medium? = null,
    tips: String? = null,
    required: Boolean = true,
    projectId: String,
    backgroundColor: Color = LocalTheme.current.backgroundColor,
    error: FormError = FormError(),
    onSelected: (Medium?) -> Unit,
) {
    val theme = LocalTheme.current
    val context = LocalContext.current
    // Shown medium; set from the caller's medium and from the launcher's result.
    val result = remember { mutableStateOf<Medium?>(null) }
    // Handles the result of the medium page: only RESULT_OK with non-null data is used. The
    // "medium" extra is parsed as JSON into a Medium, stored, and then reported to onSelected. The
    // callback is remembered per onSelected.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        remember(onSelected) {
            {
                if (it.resultCode == android.app.Activity.RESULT_OK) {
                    it.data?.also { intent ->
                        result.value = JSON.parseObject(
                            intent.getStringExtra("medium"),
                            Medium::class.java
                        )
                        onSelected.invoke(result.value)
                    }
                }
            }
        })
    // A new medium from the caller replaces the shown one.
    LaunchedEffect(medium) { result.value = medium }
    // Positional FormItem call: tips is passed as FormItem's tips and backgroundColor as its
    // background.
    FormItem(title, tips, required, backgroundColor, error) {
        // Picks through the medium library opened in selector mode; its result comes back to `launcher`.
        FormMediumSelectorItem(launcher, context, projectId, result, theme, title)
    }
}

@Composable
fun FormPromotionCodeSelector(
    title: String,
    projectId: String,
    subtitle: String? = null,
    required: Boolean = true,
    backgroundColor: Color = LocalTheme.current.backgroundColor,
    initProjectPromotionCode: ProjectPromotionCode? = null,
    error: FormError? = FormError(),
    onSelected: (ProjectPromotionCode) -> Unit
) {
    // Whether the promotion-code bottom sheet is composed.
    val showSheet = remember {
        mutableStateOf(false)
    }

    // selected is the chosen code; selectedFlag is the first backfill-sign item parsed from its
    // apply info, which the row displays.
    val selected = remember {
        mutableStateOf<ProjectPromotionCode?>(null)
    }

    // Recomputed by update() after every change to selected; it is not derived automatically.
    val selectedFlag = remember {
        mutableStateOf<ProjectSubmitFromItem?>(null)
    }

    // Picks the first form item of the selected code's apply info that needs a backfill sign
    fun update() {
        // Parses applyInfo as a JSON array of ProjectSubmitFromItem and keeps the first item with
        // isBackfillSign == 1. For [{isBackfillSign: 0}, {isBackfillSign: 1}] the second item is
        // picked. Any exception while parsing, such as malformed JSON, yields null, as does an
        // array with no match.
        selectedFlag.value =
            kotlin.runCatching {
                JSON.parseArray(selected.value?.applyInfo)
                    .toJavaList(
                        ProjectSubmitFromItem::class.java
                    ).filter {
                        it.isBackfillSign == 1
                    }.firstOrNull()
            }.getOrNull()
    }

    val theme = LocalTheme.current

    // update() must run after selected is set, since it reads selected to build the flag.
    LaunchedEffect(initProjectPromotionCode) {
        selected.value = initProjectPromotionCode
        update()
    }

    // The row shows data derived from selectedFlag; a tap opens the sheet.
    FormItem(title = title, subtitle = subtitle, required = required, backgroundColor = backgroundColor, error = error) {

        // 内容
        VCenterRow(
            Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 35.dp)
                .clickable(interactionSource = null, indication = null) {
                    // Only the flag is set here; the sheet is composed at the end of this
                    // function.
                    showSheet.value = true
                }
        ) {
            // The row content is built from the title and the parsed flag item.
            FormPromotionCodeSelectorRow(title, selectedFlag, theme)
        }
    }

    // Composed only while the flag is true, so the sheet and its remembered lambdas leave
    // composition when it closes.
    if (showSheet.value) {
        // Order matters: store the code, recompute the flag from it, then notify the caller. The
        // sheet is not closed by this lambda.
        val onCodeSelected = remember(onSelected) {
            { code: ProjectPromotionCode ->
                selected.value = code
                update()
                onSelected(code)
            }
        }

        // Hides the sheet by clearing the flag; remembered without keys since it only touches the
        // remembered state.
        val onDismiss = remember {
            { showSheet.value = false }
        }


        // The sheet loads codes for projectId and reports a pick through onCodeSelected.
        PromotionCodeBottomSheet(projectId, onCodeSelected, onDismiss)
    }
}

@Composable
fun FormText(title: String, value: String, subtitle: String? = null, backgroundColor: Color = LocalTheme.current.backgroundColor) {
    val theme = LocalTheme.current
    // Display-only row: never marked required, and with no error argument FormItem uses its
    // default.
    FormItem(title = title, subtitle = subtitle, required = false, backgroundColor = backgroundColor) {
        VCenterRow(Modifier.fillMaxWidth()) {
            // Invokes the content object returned by FormTextRowContent inside the row.
            with(FormTextRowContent(title, value, theme)) { invoke() }
        }
    }
}

@Composable
fun FormTextArea(
    title: String,
    value: String,
    placeholders: String,
    hint: String? = null,
    required: Boolean = true,
    background: Color = LocalTheme.current.backgroundColor,
    keyboardType: KeyboardType = KeyboardType.Text,
    maxLength: Int = Int.MAX_VALUE,
    height: Dp = 80.dp,
    error: FormError? = FormError(),
    onValueChange: (value: String) -> Unit
) {
    val theme = LocalTheme.current
    // Positional call: hint becomes FormItem's tips and background its background.
    FormItem(title, hint, required, background, error) {
        // FormItem draws no title, so the label is drawn here with a trailing colon.
        Text("$title:")
        HSpacer(8.dp)
        // Controlled multi-line field with a fixed height and the theme title colour for both text
        // and cursor.
        BasicTextField(value = value,
            onValueChange = {
                // Input longer than maxLength is dropped
                if (it.length <= maxLength) {
                    // The edit is kept only while not longer than maxLength, so maxLength = 10
                    // allows at most 10 characters. A longer paste is dropped whole, not cut down.
                    onValueChange(it)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .padding(4.dp),
            textStyle = TextStyle(
                color = theme.titleTextColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Start
            ),
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = keyboardType),
            cursorBrush = SolidColor(theme.titleTextColor),
            decorationBox = { innerTextField ->
                Box {
                    // Placeholder at half opacity while empty, drawn under the inner field.
                    if (value.isEmpty()) {
                        Text(
                            text = placeholders,
                            color = theme.titleTextColor.copy(alpha = 0.5f),
                            fontSize = 14.sp
                        )
                    }
                    innerTextField()
                }
            }
        )
        // Trailing gap after the field.
        HSpacer(8.dp)
    }
}

/**
 * Selects one string from a list through a bottom sheet and shows the chosen item or a
 * placeholder.
 */
@Composable
fun FormTextSelector(
    title: String,
    index: Int? = null,
    items: List<String> = emptyList(),
    placeholder: String? = "请选择",
    hint: String? = null,
    required: Boolean = true,
    background: Color = LocalTheme.current.backgroundColor,
    error: FormError? = FormError(),
    // Other callers' names: selectedIndex/selectedItem, options/allItems, backgroundColor, onSelect/onItemClick
    selectedIndex: Int? = null, selectedItem: Int? = null, options: List<String>? = null, allItems: List<String>? = null,
    backgroundColor: Color? = null, onSelect: ((Int) -> Unit)? = null, onItemClick: ((Int?) -> Unit)? = null,
    onSelected: (index: Int?) -> Unit = {}
) {
    // The first non-null of index, selectedIndex and selectedItem is the current index.
    val index = index ?: selectedIndex ?: selectedItem
    // options, then allItems, then items; an empty list leaves only the placeholder to show.
    val items = options ?: allItems ?: items
    val background = backgroundColor ?: background
    // onSelect takes only non-null indices, so when it is set a null selection is dropped;
    // otherwise onItemClick or onSelected receives the index, null included.
    val onSelected: (Int?) -> Unit = { i ->
        if (onSelect != null) i?.let(onSelect) else (onItemClick ?: onSelected)(i)
    }
    val theme = LocalTheme.current
    // Drives the bottom sheet composed at the end; cleared by the sheet's trailing lambda.
    var showSheet by remember { mutableStateOf(false) }
    FormItem(title, hint, required, background, error) {
        VCenterRow(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 35.dp)
                .clickable(interactionSource = null, indication = null) { showSheet = true }
        ) {
            Text("$title:")
            // getOrNull keeps an out-of-range index from throwing: index 5 with 3 items shows the
            // placeholder, as does a null index.
            Text(
                text = index?.let { items.getOrNull(it) } ?: placeholder.orEmpty(),
                color = theme.titleTextColor,
                fontSize = 14.sp
            )
        }
    }
    if (showSheet) {
        // The sheet gets the items, the current index and the resolved callback; its trailing
        // lambda hides it.
        SelectorBottomSheet(items, index, onSelected) { showSheet = false }
    }
}
