/*
 * Hosts a ReadMoreTextView inside Compose to show text trimmed to trimLines lines, with clickable
 * expand and collapse labels. The incoming string is copied into remembered state by an effect
 * keyed on textContent, and both the factory and the update callback read that state. Color,
 * labels and line count are set only in the factory, while update pushes just the size and the
 * current text on later recompositions.
 */
package com.belneno.baseui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.view.ReadMoreTextView

/**
 * 可展开的文本组件 不支持修改颜色
 * @param textContent 默认文本内容
 * @param modifier 外部容器Modifier
 * @param textSize 默认文本大小
 * @param clickableColor 可点击文本颜色
 * @param textColor  文本颜色
 * @param trimLines 行数
 * @param expandText 展开文本
 * @param collapseText 收起文本
 */
@Composable
fun ExpandableText(
    textContent: String,
    modifier: Modifier = Modifier,
    textSize: Float = 12f,
    clickableColor: Color = LocalTheme.current.primaryColor,
    textColor: Color = LocalTheme.current.contentTextColor,
    trimLines: Int = 2,
    expandText: String = "展开",
    collapseText: String = "收起"
) {
    // Starts empty, so the first frame shows no text until the effect below copies textContent in.
    val content = remember { mutableStateOf("") }

    // Re-runs only when textContent changes, writing the new string into content.
    LaunchedEffect(key1 = textContent) {
        content.value = textContent
    }

    // The factory lambda is remembered on its style keys, so the same lambda instance is passed
    // across recompositions until one of them changes.
    AndroidView(
        factory = remember(clickableColor, collapseText, expandText, trimLines, textColor, textSize) {
            { context ->
                ReadMoreTextView(context).apply {
                    this.setColorClickableText(clickableColor.toArgb())
                    this.setTrimExpandedText(collapseText)
                    this.setTrimCollapsedText(expandText)
                    this.setTrimLines(trimLines)
                    this.setTextColor(textColor.toArgb())
                    this.setTextSize(textSize)
                    this.setText(content.value)
                }
            }
        },
        modifier = modifier,
        update = remember(textSize) {
            { view: ReadMoreTextView ->
                view.setTextSize(textSize)
                // Reading content.value inside update ties update to that state, so each new
                // textContent written by the effect is pushed to the view.
                view.setText(content.value)
            }
        }
    )
}
