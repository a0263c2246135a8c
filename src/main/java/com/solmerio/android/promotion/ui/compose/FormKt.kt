/*
 * Builds reusable Compose form pieces: a multi-choice field that opens a bottom sheet, a
 * right-aligned single-line text input, a file-picking helper and a preview that stacks the form
 * widgets. The multi-choice field keeps its own snapshot list of chosen indices. That list is
 * refilled from the caller's indices whenever they change, and again from the sheet's result when
 * the user confirms. The file helper opens the activity's picker and copies the chosen file on the
 * IO dispatcher. It then stores the resulting path and reports it on the main dispatcher.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.belneno.baseui.activity.BaseActivity
import com.solmerio.android.promotion.ext.activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.LocalTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.VSpacer
import com.belneno.common.Global
import kotlin.collections.arrayListOf

// 释放时无需清理任何资源
private fun FormFileSelectorDispose(scope: androidx.compose.runtime.DisposableEffectScope): DisposableEffectResult {
    // The empty onDispose call still has to be returned, because a DisposableEffect body must end
    // with an onDispose result.
    return scope.onDispose { }
}

/**
 * 启动文件选择器
 */
private fun selectFile(
    selectedFileName: MutableState<String>,
    scope: CoroutineScope,
    cachedFilePath: MutableState<String>,
    onFileSelected: (String?) -> Unit
) {
    // 获取当前Activity上下文
    val currentContext = activity
    // Only a BaseActivity exposes openFilePicker, so in any other activity this function does
    // nothing and onFileSelected is never called.
    if (currentContext is BaseActivity) {
        // 使用BaseActivity提供的方法选择文件，不指定特定文件类型
        currentContext.openFilePicker("*/*") { uri ->
            // 立即更新UI状态，显示加载中
            selectedFileName.value = "文件处理中..."

            // 在后台线程处理文件复制
            scope.launch(Dispatchers.IO) {
                // 在IO线程中执行耗时操作
                val path = saveFileToInnerStorage(uri, currentContext)

                // A failed save yields null, which is cached as an empty string, while
                // onFileSelected still receives the raw null.
                cachedFilePath.value = path ?: ""

                // 切换回主线程更新UI
                withContext(Dispatchers.Main) {
                    // The callback runs on the main dispatcher so that it can update UI state
                    // directly.
                    onFileSelected(path)
                }
            }
        }
    }
}

@Composable
fun FormMultipleSelector(
    title: String = "",
    items: List<String> = emptyList(),
    selectedIndex: List<Int>? = null,
    hint: String? = null,
    required: Boolean = true,
    maxCount: Int = Int.MAX_VALUE,
    backgroundColor: Color = LocalTheme.current.backgroundColor,
    error: FormError? = FormError(),
    // Other callers' names: label, allItems, dictList, limit, onItemClick
    label: String? = null, allItems: List<String>? = null, dictList: List<Int>? = null, limit: Int? = null,
    onItemClick: ((List<Int>?) -> Unit)? = null,
    onSelected: (List<Int>?) -> Unit = {}
) {
    // Each alias parameter wins whenever it is non-null, for example label = "A" with title = "B"
    // shows "A"; the local vals shadow the parameters for the rest of the function.
    val title = label ?: title
    val items = allItems ?: items
    val selectedIndex = dictList ?: selectedIndex
    val maxCount = limit ?: maxCount
    val onSelected = onItemClick ?: onSelected
    val theme = LocalTheme.current
    // This flag controls whether the bottom sheet is composed; the row's click sets it and dismiss
    // clears it.
    val show = remember { mutableStateOf(false) }

    // A snapshot list makes the row recompose whenever indices are added or removed, and remember
    // keeps it across recompositions.
    val selected = remember { mutableStateListOf<Int>() }
    // Keep the local selection in sync with the caller's indices.
    LaunchedEffect(selectedIndex) {
        // The list is cleared first so the caller's indices replace the old selection instead of
        // merging with it; a null list leaves nothing selected.
        selected.clear()
        if (selectedIndex != null) {
            for (i in selectedIndex) {
                selected.add(i)
            }
        }
    }
    // The hint is not given to FormItem (null is passed); it is only shown inside the bottom
    // sheet.
    FormItem(title, null, required, backgroundColor, error) {
        VCenterRow(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 35.dp)
                .clickable(null, null) {
                    show.value = true
                }
        ) {
            FormMultipleSelectorRow(title, selected, theme, items)
        }
    }
    // The sheet exists in the composition only while show is true, so it starts fresh each time it
    // is opened.
    if (show.value) {
        // The lambda is re-created when onSelected changes, so confirming always calls the current
        // callback; it mirrors the result into the local list before forwarding it, and a null
        // result clears the selection.
        val onDone = remember(onSelected) {
            { idList: List<Int>? ->
                selected.clear()
                if (idList != null) {
                    for (i in idList) {
                        selected.add(i)
                    }
                }
                onSelected(idList)
            }
        }
        // Dismissing only hides the sheet and leaves the local selection as it was.
        val dismiss = remember {
            {
                show.value = false
            }
        }
        MultipleSelectorBottomSheet(
            title = title,
            items = items,
            selectIndex = selected,
            maxCount = maxCount,
            hint = hint,
            onDone = onDone,
            dismiss = dismiss
        )
    }
}

@Composable
internal fun InputText(
    value: String,
    placeholders: String,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    onValueChange: (String) -> Unit
) {
    val theme = LocalTheme.current
    // End alignment keeps the typed text flush right, matching the placeholder's CenterEnd
    // position.
    val style = TextStyle(
        color = theme.titleTextColor,
        fontSize = 14.sp,
        textAlign = TextAlign.End
    )
    // The cursor is drawn in the same colour as the text.
    val brush = SolidColor(theme.titleTextColor)
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = style,
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = keyboardType),
        singleLine = true,
        cursorBrush = brush,
        decorationBox = { innerTextField ->
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                // The placeholder shows only when the field is empty and the placeholder is
                // non-empty; it sits in the same Box as the inner field, behind it.
                if (placeholders.isNotEmpty() && value.isEmpty()) {
                    Text(text = placeholders, color = theme.tipsTextColor, fontSize = 14.sp)
                }
                innerTextField()
            }
        }
    )
}

@Preview
@Composable
fun Preview() {
    // Global.init receives the preview's context before any form widget is composed.
    Global.init(LocalContext.current)
    // This state holds the phone field's text; the lambda at the FormInput call writes each edit
    // back into it.
    var input by remember {
        mutableStateOf("")
    }
    val theme = LocalTheme.current
    Column(
        modifier = Modifier
            .background(theme.backgroundColor)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FormInput(
            title = "手机号",
            value = input,
            placeholders = "请输入手机号",
            tips = "测试一下提示如果提示吓你花洒大海大哥古代你大欧吉尔啊单价啊对啊大祭司开心呢",
            backgroundColor = theme.surfaceColor,
        ) {
            input = it
        }
        VSpacer(height = 8.dp)
        FormTextSelector(
            "擅长领域",
            null,
            arrayListOf("测试1", "测试2"),
            backgroundColor = theme.surfaceColor
        ) {

        }
        VSpacer(height = 8.dp)
        FormImageSelector(
            title = "绑定截图",
            images = "1111aidhkjdaiodaiowjdai都惧怕记得吗破阿娇OK镜跑结算单佛啊积分阿里拍马屁aidhaidacsnuihfiak",
            backgroundColor = theme.surfaceColor,
        ) {

        }
        VSpacer(height = 8.dp)
        // The positional arguments bind in order to title, items, selectedIndex (null, so nothing
        // is preselected), hint and required, and the trailing lambda becomes onSelected.
        FormMultipleSelector(
            "擅长项目",
            arrayListOf("注册拉新", "实名", "首单", "开卡开户", "商家入驻", "CPS分成类"),
            null,
            "这是一个提示",
            true,
            backgroundColor = theme.surfaceColor
        ) {
            
        }
        VSpacer(height = 8.dp)
        FormCitySelector(
            title = "做单城市",
            placeholder = "选择做单城市",
            backgroundColor = theme.surfaceColor,
        ) {

        }
        VSpacer(height = 8.dp)
        FormText(
            title = "",
            value = "在不同平台（小红书、抖音等）发布图文/视频形式的内容，在文案区、评论区进行「关键词」引流。用户搜索了相应领域热门内容的对应的投放词，且是 「有效搜索用户」给投放代理结算 。",
            backgroundColor = theme.surfaceColor
        )
        VSpacer(height = 8.dp)
        FormLabel(
            "标签",
            "请输入",
            arrayListOf("11ww", "2323"),
            "阿萨斯",
            true,
            background = theme.surfaceColor,
        ) {

        }
    }
}
