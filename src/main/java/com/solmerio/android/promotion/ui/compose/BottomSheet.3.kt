package com.solmerio.android.promotion.ui.compose

import android.annotation.SuppressLint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.component.SquareIconButton
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.Tool
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.ext.showToast

/**
 * The lint suppression and opt-in cover the experimental Material3 sheet-state API used below.
 */
@SuppressLint("NullAnnotationGroup")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommonShareBottomSheet(content: String, onDismissRequest: () -> Unit) {
    // Skipping the partial state makes the sheet open straight to full height.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val theme = LocalTheme.current
    // dragHandle returns nothing, so the sheet draws no handle above the title row.
    ModalBottom(
        onDismissRequest = {
            onDismissRequest()
        },
        sheetState = state,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = { null }

    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            VCenterRow(Modifier.fillMaxWidth()) {
                Text(
                    text = "分享",
                    style = TextStyle(
                        color = theme.contentTextColor,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Black
                    ),
                )
                Icon(
                    imageVector = Icons.Rounded.Close,
                    contentDescription = null,
                    modifier = Modifier
                        .clickable(indication = null, interactionSource = remember {
                            MutableInteractionSource()
                        }) {
                            // The sheet state is never hidden here; the caller must remove this
                            // sheet from composition on dismiss.
                            onDismissRequest()
                        }
                )
            }
            VSpacer(16.dp)
            // The preview is cut to one ellipsised line, but the copy button always copies the
            // full content string.
            VCenterRow(content = {
                Text(
                    text = content,
                    maxLines = 1,
                    softWrap = false,
                    overflow = TextOverflow.Ellipsis,
                    fontSize = 14.sp,
                    fontFamily = FontFamily.Monospace,
                    color = theme.tipsTextColor
                )
                HSpacer(8.dp)
                SquareIconButton(
                    imageVector = Icons.Outlined.ContentCopy,
                    contentDescription = "拷贝",
                    onClick = {
                        Tool.copyToClipboard(ZxActivityTool.currentActivity(), content)
                        showToast("复制成功")
                    },
                )
            })
            VSpacer(16.dp)
        }
    }
}

/**
 * The defaults give a ready-made recommended-copy sheet; callers override only the strings they
 * need.
 */
@SuppressLint("NullAnnotationGroup")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CopyTextBottomSheet(
    title: String = "复制推荐文案",
    contentOne: String = "请使用该文案",
    contentTwo: String = "发布作品",
    content: String = "推荐文案内容",
    bottomTitle: String = "一键复制",
    onDismissRequest: () -> Unit,
) {
    // The state vetoes every move to Hidden, so dragging cannot close this sheet. It closes only
    // through onDismissRequest, from the close icon or after a copy.
    val state =
        rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
            confirmValueChange = { it != SheetValue.Hidden })
    val theme = LocalTheme.current
    ModalBottom(
        onDismissRequest = {
            onDismissRequest()
        },
        sheetState = state,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = { null }
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            VCenterRow(Modifier.fillMaxWidth()) {
                Text(
                    text = title,
                    style = TextStyle(
                        color = theme.contentTextColor,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Black
                    ),
                )
                Icon(
                    imageVector = Icons.Rounded.Close,
                    contentDescription = null,
                    modifier = Modifier
                        .clickable(indication = null, interactionSource = remember {
                            MutableInteractionSource()
                        }) {
                            onDismissRequest()
                        }
                )
            }
            VSpacer(16.dp)
            Text(
                buildAnnotatedString {

                    // Each span sets its own color, so contentOne takes the content color and
                    // contentTwo the primary color.
                    withStyle(
                        style = SpanStyle(
                            color = theme.contentTextColor,
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        append(contentOne)
                    }

                    withStyle(
                        style = SpanStyle(
                            color = theme.primaryColor,
                            fontWeight = FontWeight.Bold
                        )
                    ) {

                        // A full-width colon follows contentTwo. With the defaults the line reads
                        // contentOne then contentTwo then "：" as one ellipsised line.
                        append(contentTwo + "：")
                    }
                },
                color = theme.primaryColor,
                fontSize = 15.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // This text has no line limit, so long content wraps onto further lines.
            Text(
                text = content,
                color = theme.tipsTextColor,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis
            )

            VSpacer(16.dp)
            ThemeButton(bottomTitle) {
                // Copy and toast run before onDismissRequest, so the text is already on the
                // clipboard when the caller removes the sheet.
                Tool.copyToClipboard(ZxActivityTool.currentActivity(), content)
                showToast("复制成功")
                onDismissRequest()
            }
            VSpacer(16.dp)
        }
    }
}
