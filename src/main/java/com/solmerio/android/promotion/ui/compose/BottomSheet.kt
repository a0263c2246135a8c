/*
 * Collects the app's modal bottom sheets as Compose functions: Alipay binding and unbinding, an
 * HTML rule page, share and copy-text sheets, date and option filters, poster pagers,
 * promotion-code pickers, a real-name form, redemption details, and wheel selectors. Most sheets
 * create a Material 3 sheet state, read colors from LocalTheme, keep the user's picks in
 * remembered state, and render through ModalBottom. Results leave only through the caller's
 * callbacks. Sheets that need server data open a loading dialog in a LaunchedEffect and compose
 * their content once the load callback fires. Poster sheets ask the caller for one bitmap per
 * background, then save the current page on Dispatchers.IO after a storage-permission grant.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.EditText
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.styleBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.solmerio.android.promotion.R
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HtmlFragmentView
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.js.JS
import com.solmerio.android.promotion.utils.Utils
import android.annotation.SuppressLint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetValue
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import com.belneno.baseui.component.SquareIconButton
import com.belneno.baseui.component.ThemeButton
import com.belneno.common.Tool
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.ext.showToast
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign
import java.time.LocalDateTime
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowOverflow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.belneno.baseui.component.CommonButton
import com.belneno.baseui.component.TextButton
import com.solmerio.android.promotion.data.FilterData
import com.solmerio.android.promotion.data.FilterResult
import androidx.compose.foundation.layout.offset
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import com.solmerio.android.promotion.ext.startPage
import com.solmerio.android.promotion.ui.activity.MediumLibsActivity
import com.solmerio.android.promotion.ui.activity.PersonalInfoActivity
import com.solmerio.android.promotion.utils.H5Pages
import kotlinx.coroutines.launch
import androidx.compose.foundation.selection.selectable
import com.google.accompanist.flowlayout.FlowMainAxisAlignment
import com.google.accompanist.flowlayout.FlowRow
import android.graphics.Bitmap
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.zIndex
import com.belneno.baseui.component.ThemeButton4
import com.solmerio.android.promotion.ext.activity
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ui.activity.SuperActivity
import kotlinx.coroutines.Dispatchers
import androidx.compose.foundation.Image
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.ui.res.painterResource
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode
import com.solmerio.android.promotion.viewmodel.PromotionCodeModel
import androidx.compose.runtime.mutableIntStateOf
import com.belneno.baseui.utils.adjustBrightness
import com.solmerio.android.promotion.viewmodel.RedemptionDetailsViewModel
import androidx.compose.foundation.layout.BoxWithConstraints
import com.belneno.baseui.component.HLine
import androidx.compose.ui.res.stringResource
import com.solmerio.android.promotion.enums.ShareType
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.ui.draw.clip
import com.belneno.common.toPercentageString
import com.solmerio.android.promotion.entity.BannerEntity
import com.solmerio.android.promotion.manager.SystemConfigManager
import com.solmerio.android.promotion.viewmodel.BannerViewModel
import androidx.compose.foundation.pager.PagerState
import com.belneno.baseui.activity.ThemeActivity
import com.belneno.baseui.dialog.LoadingDialog

/**
 * Body of the Alipay binding sheet, emitted into the caller's ColumnScope: an icon strip, a
 * prompt, the account field and a notice. The field writes into the caller-owned zfbAccount state,
 * so BindAliPay's button row reads the same TextFieldValue the user typed. The only limit applied
 * to the input here is maxLength = 32 on EditText.
 */
@Composable
fun ColumnScope.BindAliPayContent(theme: Theme, zfbAccount: MutableState<TextFieldValue>) {
    // The icon strip needs a RowScope, which VCenterRow provides; Arrangement.Center keeps the
    // three badges centered across the full width.
    VCenterRow(Modifier.fillMaxWidth(), Arrangement.Center) {
        BindAliPayRow(theme)
    }
    VSpacer(16.dp)
    Text(
        text = "请绑定您的支付宝账号：",
        color = theme.titleTextColor,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold
    )
    VSpacer(16.dp)
    // Bound to zfbAccount instead of a local state, so the typed text survives recomposition and
    // is the same value the confirm button in BindAliPay reads.
    EditText(
        "请输入支付宝账号",
        zfbAccount,
        maxLength = 32,
        shape = RoundedCornerShape(8.dp)
    )
    VSpacer(16.dp)
    Text(
        text = "请注意：",
        modifier = Modifier.fillMaxWidth(),
        color = theme.tipsTextColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal
    )
    // The SpanStyle is applied through styleBuilder with an excerpt copied word for word from the
    // sentence above. When the notice wording changes, keep the two strings in step so the
    // primary-colored, semi-bold emphasis still covers the intended part.
    Text(
        text = "根据支付宝账户规范要求，绑定的支付宝账户必须为已完成实名认证的账户，且认证信息需与星辰汇平台实名身份信息一致，否则将影响提现。".toAnnotatedStringBuilder()
            .styleBuilder(
                SpanStyle(
                    color = theme.primaryColor,
                    fontWeight = FontWeight.SemiBold
                ),
                "认证信息需与星辰汇平台实名身份信息一致，否则将影响提现"
            )
            .toAnnotatedString(),
        modifier = Modifier.fillMaxWidth(),
        color = theme.tipsTextColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal
    )
}

/**
 * Draws three items in a row: the app logo, a link icon and the Alipay logo. Each logo is a 30dp
 * image with 16dp padding on every side inside a rounded box, so each badge measures 30 + 2 × 16 =
 * 62dp. RoundedCornerShape(50.dp) is larger than half of 62dp, so the corners meet and the badge
 * is a full circle.
 */
@Composable
fun RowScope.BindAliPayRow(theme: Theme) {
    // The badge background is the theme primary color at alpha 0.1, so its tint follows whichever
    // theme is active.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .background(
                theme.primaryColor.copy(alpha = 0.1f),
                RoundedCornerShape(50.dp)
            )
            .padding(16.dp),
    ) {
        CommonImage(R.mipmap.logo, modifier = Modifier.size(30.dp))
    }
    // Fixed 16dp gaps on both sides of the link icon keep the strip symmetric: 62 + 16 + icon + 16
    // + 62.
    HSpacer(16.dp)
    CommonIcon(R.mipmap.bind, tint = theme.tipsTextColor)
    HSpacer(16.dp)
    // This badge uses a fixed ARGB literal instead of a theme color, so unlike the first badge it
    // looks the same in every theme.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .background(Color(0x2200A0EA), shape = RoundedCornerShape(50.dp))
            .padding(16.dp)
    ) {
        CommonImage(R.mipmap.zfb, modifier = Modifier.size(30.dp))
    }
}

/**
 * Sheet with the bind content and cancel/confirm buttons; onSuccess fires only once the confirm
 * button has bound the typed account, and both buttons end by calling onDismissRequest.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun BindAliPay(onSuccess: () -> Unit = {}, onDismissRequest: () -> Unit) {
    // The positional true is skipPartiallyExpanded, so the sheet opens straight to full height
    // with no half-open resting state.
    val state = rememberModalBottomSheetState(true)
    val theme = LocalTheme.current
    // Created here and handed to both the content and the button row. remember keeps the typed
    // account across recompositions, but the state is dropped, and the field starts empty again,
    // whenever this sheet leaves composition.
    val zfbAccount = remember { mutableStateOf(TextFieldValue()) }
    // dragHandle is an empty lambda, so no handle is drawn and the title below is the first
    // visible element.
    ModalBottom(
        sheetState = state,
        onDismissRequest = { onDismissRequest() },
        backgroundColor = theme.backgroundColor,
        onBackgroundColor = theme.onBackgroundColor,
        dragHandle = {},
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier.padding(16.dp),
                text = "支付宝授权",
                color = theme.titleTextColor,
                fontWeight = FontWeight.SemiBold,
                fontSize = 18.sp,
            )
            VSpacer(16.dp)
            // HCenterColumns supplies the ColumnScope that BindAliPayContent is declared on; the
            // extra 16dp padding insets the whole form from the sheet edges.
            HCenterColumns(
                modifier = Modifier.padding(16.dp)
            ) {
                BindAliPayContent(theme, zfbAccount)
            }
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 22.dp, vertical = 16.dp)
            ) {
                // BindAliPayButtonRow returns a RowScope lambda that is invoked at once with this
                // row's scope, so its buttons lay out as children of this VCenterRow. It receives
                // the same zfbAccount state the field edits.
                BindAliPayButtonRow(onDismissRequest, onSuccess, zfbAccount)(this)
            }
            VSpacer(16.dp)
        }
    }
}

/**
 * Shows rule text in a titled BottomSheet. The rule argument is passed as the URL that
 * HtmlFragmentView loads, with a JS bridge built from getActivity(). Dismissal is forwarded
 * unchanged to the caller.
 */
@Composable
fun BottomRule(title: String,rule:String, onDismissRequest: () -> Unit) {
    val theme = LocalTheme.current
    BottomSheet(
        title = title,
        backgroundColor = theme.backgroundColor,
        onBackgroundColor = theme.onBackgroundColor,
        onDismissRequest = onDismissRequest,
        content = {

            HtmlFragmentView(
                modifier = Modifier.fillMaxWidth(),
                js = JS(getActivity()),
                fontSize = { it.defaultFontSize = 15 },
                url = rule,
                // Opens tapped links in the app and marks them as handled
                webViewClient = { type, url ->
                    url?.let { Utils.toActivity(it) }
                    true
                }
            )
        }
    )
}

/**
 * Share sheet with a title row, one line of text and a copy button. The text is cut with an
 * ellipsis when it is too long, but the copy action always puts the full content string on the
 * clipboard.
 */
@SuppressLint("NullAnnotationGroup")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommonShareBottomSheet(content: String, onDismissRequest: () -> Unit) {
    // Unlike the copy-text sheet below, no confirmValueChange is given, so a swipe down may hide
    // this sheet as well as the close icon.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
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
                    text = "分享",
                    style = TextStyle(
                        color = theme.contentTextColor,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Black
                    ),
                )
                // Close icon with no ripple: null indication plus a fresh remembered
                // MutableInteractionSource give no press feedback. The icon only calls
                // onDismissRequest; removing the sheet is left to the caller.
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
            // Monospace, maxLines = 1 and softWrap = false keep a long share string on one line
            // ending in an ellipsis. The copy button next to it copies through
            // ZxActivityTool.currentActivity(), then shows a toast; it does not close the sheet.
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
 * Sheet that shows a two-part heading and a recommended text, and copies that text with one
 * button. Unlike the share sheet, it also asks the caller to close it once the copy is done.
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
    // confirmValueChange rejects SheetValue.Hidden, so a drag cannot hide the sheet. It closes
    // only when the caller reacts to the close icon or the copy button.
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
            // The heading is built from two spans: contentOne in the content color, then
            // contentTwo followed by a full-width colon in the primary color. With the defaults
            // this is one bold line, ellipsized if it is wider than the sheet.
            Text(
                buildAnnotatedString {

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

                        append(contentTwo + "：")
                    }
                },
                color = theme.primaryColor,
                fontSize = 15.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // No maxLines is set, so the recommended text wraps over as many lines as it needs.
            // The ellipsis setting only takes effect if a line or height limit is added.
            Text(
                text = content,
                color = theme.tipsTextColor,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis
            )

            VSpacer(16.dp)
            // Order matters: the full content is copied, a toast is shown, and only then is
            // onDismissRequest called, so the copy is done before the caller removes the sheet.
            ThemeButton(bottomTitle) {
                Tool.copyToClipboard(ZxActivityTool.currentActivity(), content)
                showToast("复制成功")
                onDismissRequest()
            }
            VSpacer(16.dp)
        }
    }
}

/**
 * Date-range sheet with an extra type filter. ZCalendar sets the start and end dates, a dropdown
 * picks an index into filterTypes, and confirm reports both dates and that index. Missing dates
 * are replaced by LocalDateTime.now() at confirm time, so an untouched range becomes a zero-length
 * range ending at the moment of confirming.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateFilterBottomDetailsSheet(
    title: String,
    onSelected: (LocalDateTime, LocalDateTime, Int) -> Unit,
    initStartTime: LocalDateTime? = null,
    initEndTime: LocalDateTime? = null,
    initFilterType: Int? = null,
    filterTypeTitle: String? = "变动类型",
    filterTypes: List<String>? = listOf("不限", "收入", "支出"),
    confirmText: String? = "确定",
    onDismissRequest: () -> Unit,
) {
    // The positional true is skipPartiallyExpanded, so the sheet always opens at full height.
    val sheetState = rememberModalBottomSheetState(
        true
    )

    val theme = LocalTheme.current

    // The local range starts as null and is filled from the init parameters by the LaunchedEffect
    // below after the first composition.
    var startTime by remember {
        mutableStateOf(
            null as LocalDateTime?
        )
    }
    var endTime by remember {
        mutableStateOf(
            null as LocalDateTime?
        )
    }
    // Index into filterTypes, 0 by default; with the default list, index 0 is the first label.
    var filterType by remember {
        mutableStateOf(
            0
        )
    }

    // Drives the DropdownMenu below. It is set by tapping the type row and cleared by picking an
    // item or dismissing the menu.
    var typeExpanded by remember {
        mutableStateOf(false)
    }

    var isShowTimePicker by remember {
        mutableStateOf(false)
    }

    // Take over the initial values whenever they change
    LaunchedEffect(
        initStartTime,
        initEndTime,
        initFilterType
    ) {
        // startTime and endTime are overwritten even with null, so a key change to a null init
        // clears a range the user had picked. filterType keeps its current value when the new
        // initFilterType is null.
        startTime = initStartTime
        endTime = initEndTime
        if (initFilterType != null) {
            filterType = initFilterType
        }
    }

    ModalBottom(
        onDismissRequest = {
            onDismissRequest()
        },
        sheetState = sheetState,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {},
        content = {
            Column(
                modifier = Modifier
                    .padding(Dimen.ContentMargin)
                    .padding(bottom = Dimen.ContentMarginV)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = title,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = theme.h4Style,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Icon(
                        Icons.Default.Close, contentDescription = "close", modifier = Modifier
                            .clickableNoRipple {
                                onDismissRequest()
                            },
                        tint = theme.outlineColor,
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = Dimen.ContentMarginV),
                ) {
                    // Shows the formatted start day, or a placeholder at half alpha while
                    // startTime is null. weight(1f) on both labels splits the row width equally
                    // between start and end.
                    Text(
                        text = startTime?.formatDay()
                            ?: "起始日期", style = theme.h6Style, modifier = Modifier
                            .padding(end = Dimen.ContentMargin)
                            .weight(1f)
                            .alpha(
                                if (startTime == null) 0.5f else 1f
                            )
                            .clickableNoRipple {
                                if (isShowTimePicker) {
                                    isShowTimePicker = false
                                }
                            }
                    )

                    // Same as the start label; an end date picked before a start date still shows
                    // here on its own.
                    Text(
                        text = endTime?.formatDay()
                            ?: "结束日期", style = theme.h6Style, modifier = Modifier
                            .weight(1f)
                            .alpha(
                                if (endTime == null) 0.5f else 1f
                            )
                            .clickableNoRipple {
                                if (isShowTimePicker) {
                                    isShowTimePicker = false
                                }
                            }
                    )
                }

                // ZCalendar receives the current start and end for display and reports taps
                // through onStartChoose and onEndChoose, which write straight into this sheet's
                // state. The color lambdas return theme colors, so the calendar follows the active
                // theme.
                ZCalendar(
                    roundCornerShape = RoundedCornerShape(
                        4.dp
                    ),
                    context = {
                        theme.onBackgroundColor
                    },
                    innerSpace = 8.dp,
                    innerBackground = {
                        theme.backgroundColor
                    },
                    onStartChoose = {
                        if (isShowTimePicker) {
                            isShowTimePicker = false
                        }
                        startTime = it
                    },
                    onEndChoose = {
                        if (isShowTimePicker) {
                            isShowTimePicker = false
                        }
                        endTime = it
                    },
                    outside = {
                        theme.outlineColor
                    },
                    onStartEndMent = {
                        theme.buttonColor
                    },
                    onStartEndInnerMent = {
                        theme.onButtonColor
                    },
                    start = startTime,
                    end = endTime,
                )

                // A null filterTypeTitle falls back to the same label as the parameter default.
                Text(
                    text = filterTypeTitle ?: "变动类型", modifier = Modifier
                        .padding(top = Dimen.ContentMarginV),
                    style = theme.paragraphStyle
                )

                // Tapping the row opens the dropdown. clickableNoRipple comes after the top
                // padding but before the background and inner padding, so the hit target covers
                // the padded, filled area and not the top gap.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = Dimen.ContentSpaceV)
                        .clickableNoRipple {
                            typeExpanded = true
                        }
                        .background(
                            theme.backgroundColor, RoundedCornerShape(
                                4.dp
                            )
                        )
                        .padding(Dimen.ContentSpace),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = try {
                            // Falls back to the unrestricted label when filterTypes is null (the
                            // !! throws and the catch takes over) or when filterType is out of
                            // range. For example, index 3 with the three default entries hits the
                            // catch.
                            filterTypes!![filterType]
                        } catch (e: Exception) {
                            "不限"
                        }, modifier = Modifier.weight(1f),
                    )

                    Icon(
                        imageVector = Icons.Outlined.KeyboardArrowDown,
                        contentDescription = "arrow",
                        tint = theme.outlineColor,
                    )
                }

                // The menu follows typeExpanded; picking an item stores its index and closes the
                // menu in one step.
                DropdownMenu(
                    expanded = typeExpanded,
                    onDismissRequest = {
                        typeExpanded = false
                    }) {
                    // One menu item per entry, using its list position as the stored index; a null
                    // filterTypes gives an empty menu.
                    filterTypes?.forEachIndexed { index, s ->
                        DropdownMenuItem(text = {
                            Text(s)
                        }, onClick = {
                            filterType = index
                            typeExpanded = false
                        })
                    }
                }

                // Confirm does not close the sheet; the caller decides whether onSelected also
                // dismisses it. Each null date calls now() separately, so two null ends give two
                // instants a tiny moment apart, end not before start.
                Button(colors = ButtonDefaults.buttonColors().copy(
                    containerColor = theme.buttonColor,
                    contentColor = theme.onButtonColor,
                    disabledContainerColor = theme.disabledButtonColor,
                    disabledContentColor = theme.disabledOnButtonColor,
                ), onClick = {
                    onSelected(
                        startTime ?: LocalDateTime.now(), endTime ?: LocalDateTime.now(), filterType
                    )
                }, modifier = Modifier
                    .padding(top = Dimen.ContentMarginV)
                    .padding(horizontal = Dimen.ContentMargin)
                    .fillMaxWidth(), content = {
                    Text(
                        text = confirmText ?: "确定"
                    )
                })
            }
        },
    )
}

/**
 * Range-only version of the date sheet, exposed to Java callers under the name
 * DateFilterRangeBottomSheet. Besides the calendar, it offers shortcut tiles that set the range
 * relative to the current time, and confirm replaces a null end with now.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@JvmName("DateFilterRangeBottomSheet")
fun DateFilterBottomSheet(
    title: String,
    onSelected: (LocalDateTime, LocalDateTime) -> Unit,
    initStartTime: LocalDateTime? = null,
    initEndTime: LocalDateTime? = null,
    confirmText: String? = "确定",
    onDismissRequest: () -> Unit,
) {
    // The positional true is skipPartiallyExpanded, as in the other date sheet.
    val sheetState = rememberModalBottomSheetState(
        true
    )

    val theme = LocalTheme.current

    var startTime by remember {
        mutableStateOf(
            null as LocalDateTime?
        )
    }
    var endTime by remember {
        mutableStateOf(
            null as LocalDateTime?
        )
    }

    var isShowTimePicker by remember {
        mutableStateOf(false)
    }

    var isShowRangeQuickType by remember {
        mutableStateOf(false)
    }

    // Take over the initial values whenever they change
    LaunchedEffect(initStartTime, initEndTime) {
        startTime = initStartTime
        endTime = initEndTime
    }

    ModalBottom(
        onDismissRequest = {
            onDismissRequest()
        },
        sheetState = sheetState,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {},
        content = {
            Column(
                modifier = Modifier
                    .padding(Dimen.ContentMargin)
                    .padding(bottom = Dimen.ContentMarginV)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = title,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = theme.h4Style,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Icon(
                        Icons.Default.Close, contentDescription = "close", modifier = Modifier
                            .clickableNoRipple {
                                onDismissRequest()
                            },
                        tint = theme.outlineColor,
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = Dimen.ContentMarginV),
                ) {
                    // Start label at half alpha while unset; the two labels share the row width
                    // equally through weight(1f).
                    Text(
                        text = startTime?.formatDay()
                            ?: "起始日期", style = theme.h6Style, modifier = Modifier
                            .padding(end = Dimen.ContentMargin)
                            .weight(1f)
                            .alpha(
                                if (startTime == null) 0.5f else 1f
                            )
                            .clickableNoRipple {
                                if (isShowTimePicker) {
                                    isShowTimePicker = false
                                }
                            }
                    )

                    Text(
                        text = endTime?.formatDay()
                            ?: "结束日期", style = theme.h6Style, modifier = Modifier
                            .weight(1f)
                            .alpha(
                                if (endTime == null) 0.5f else 1f
                            )
                            .clickableNoRipple {
                                if (isShowTimePicker) {
                                    isShowTimePicker = false
                                }
                            }
                    )
                }

                // Same calendar wiring as the details sheet: ZCalendar shows the local start and
                // end, and the shortcut tiles below change the same state it reads.
                ZCalendar(
                    roundCornerShape = RoundedCornerShape(
                        4.dp
                    ),
                    context = {
                        theme.onBackgroundColor
                    },
                    innerSpace = 8.dp,
                    innerBackground = {
                        theme.backgroundColor
                    },
                    onStartChoose = {
                        if (isShowTimePicker) {
                            isShowTimePicker = false
                        }
                        startTime = it
                    },
                    onEndChoose = {
                        if (isShowTimePicker) {
                            isShowTimePicker = false
                        }
                        endTime = it
                    },
                    outside = {
                        theme.outlineColor
                    },
                    onStartEndMent = {
                        theme.buttonColor
                    },
                    onStartEndInnerMent = {
                        theme.onButtonColor
                    },
                    start = startTime,
                    end = endTime,
                )

                // Heading for the shortcut section; it has no click action.
                Text(
                    text = "快捷操作", modifier = Modifier
                        .padding(vertical = Dimen.ContentMarginV)
                        .fillMaxWidth()
                        .background(
                            theme.secondaryContainerColor, RoundedCornerShape(
                                4.dp
                            )
                        )
                        .padding(horizontal = Dimen.ContentSpaceV, vertical = Dimen.ContentSpace),
                )

                // Four equal-weight tiles separated by fixed spacers. Each tile sets endTime to
                // now and derives startTime from that value.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    content = {
                        Text(
                            text = "最近一月", modifier = Modifier
                                .padding(vertical = Dimen.ContentSpaceV)
                                .weight(1f)
                                .background(
                                    theme.secondaryContainerColor, RoundedCornerShape(
                                        4.dp
                                    )
                                )
                                .padding(
                                    horizontal = Dimen.ContentSpaceV, vertical = Dimen.ContentSpace
                                )
                                .clickableNoRipple {
                                    // endTime is assigned first so startTime is computed from the
                                    // same instant. plusMonths clamps the day to the target
                                    // month's length: from the 31st of a month that follows a
                                    // 30-day month, one month back lands on the 30th.
                                    endTime = LocalDateTime.now()
                                    startTime = endTime?.plusMonths(
                                        -1
                                    )
                                },
                            textAlign = TextAlign.Center,
                        )

                        Spacer(modifier = Modifier.width(Dimen.ContentSpaceV))

                        Text(
                            text = "最近三月", modifier = Modifier
                                .padding(vertical = Dimen.ContentSpaceV)
                                .weight(1f)
                                .background(
                                    theme.secondaryContainerColor, RoundedCornerShape(
                                        4.dp
                                    )
                                )
                                .padding(
                                    horizontal = Dimen.ContentSpaceV,
                                    vertical = Dimen.ContentSpace
                                )
                                .clickableNoRipple {
                                    // Three months back from the same instant, with the same day
                                    // clamping, e.g. from the 31st to the 30th when the target
                                    // month has 30 days.
                                    endTime = LocalDateTime.now()
                                    startTime = endTime?.plusMonths(
                                        -3
                                    )
                                },
                            textAlign = TextAlign.Center,
                        )

                        Spacer(modifier = Modifier.width(Dimen.ContentSpaceV))

                        Text(
                            text = "最近半年", modifier = Modifier
                                .padding(vertical = Dimen.ContentSpaceV)
                                .weight(1f)
                                .background(
                                    theme.secondaryContainerColor, RoundedCornerShape(
                                        4.dp
                                    )
                                )
                                .padding(
                                    horizontal = Dimen.ContentSpaceV, vertical = Dimen.ContentSpace
                                )
                                .clickableNoRipple {
                                    // Six months back from the same instant; times of day are
                                    // kept, only the date part moves.
                                    endTime = LocalDateTime.now()
                                    startTime = endTime?.plusMonths(
                                        -6
                                    )
                                },
                            textAlign = TextAlign.Center,
                        )

                        Spacer(modifier = Modifier.width(Dimen.ContentSpaceV))

                        Text(
                            text = "最近一年", modifier = Modifier
                                .padding(vertical = Dimen.ContentSpaceV)
                                .weight(1f)
                                .background(
                                    theme.secondaryContainerColor, RoundedCornerShape(
                                        4.dp
                                    )
                                )
                                .padding(
                                    horizontal = Dimen.ContentSpaceV, vertical = Dimen.ContentSpace
                                )
                                .clickableNoRipple {
                                    // plusYears(-1) keeps the month and day where possible; from a
                                    // leap day it lands on the 28th of February of the prior year.
                                    endTime = LocalDateTime.now()
                                    startTime = endTime?.plusYears(
                                        -1
                                    )
                                },
                            textAlign = TextAlign.Center,
                        )
                    }
                )

                Text(
                    text = "当天", modifier = Modifier
                        .padding(top = Dimen.ContentSpaceV)
                        .fillMaxWidth()
                        .background(
                            theme.secondaryContainerColor, RoundedCornerShape(
                                4.dp
                            )
                        )
                        .padding(horizontal = Dimen.ContentSpaceV, vertical = Dimen.ContentSpace)
                        .clickableNoRipple {
                            // Start and end are the same instant, a zero-length range. Whether
                            // that covers a whole day depends on how the caller reads the times.
                            endTime = LocalDateTime.now()
                            startTime = endTime
                        },
                )

                Text(
                    text = "近期", modifier = Modifier
                        .padding(vertical = Dimen.ContentMarginV)
                        .fillMaxWidth()
                        .background(
                            theme.secondaryContainerColor, RoundedCornerShape(
                                4.dp
                            )
                        )
                        .padding(horizontal = Dimen.ContentSpaceV, vertical = Dimen.ContentSpace)
                        .clickableNoRipple {
                            // Keeps an existing start and clears only the end. At confirm time the
                            // null end becomes now, giving a range from the kept start up to the
                            // moment of confirming.
                            if (startTime == null) {
                                startTime = LocalDateTime.now()
                            }

                            endTime = null
                        },
                )

                // Null ends fall back to now at confirm time, as in the details sheet. This button
                // does not close the sheet.
                Button(colors = ButtonDefaults.buttonColors().copy(
                    containerColor = theme.buttonColor,
                    contentColor = theme.onButtonColor,
                    disabledContainerColor = theme.disabledButtonColor,
                    disabledContentColor = theme.disabledOnButtonColor,
                ), onClick = {
                    onSelected(
                        startTime ?: LocalDateTime.now(), endTime ?: LocalDateTime.now()
                    )
                }, modifier = Modifier
                    .padding(Dimen.ContentMargin)
                    .fillMaxWidth(), content = {
                    Text(
                        text = confirmText ?: "确定"
                    )
                })
            }
        },
    )
}

/**
 * Simpler overload with required start and end: two text buttons open showDatePicker and store the
 * picks, and confirm hands both values to onConfirm. The sheet state uses the Material defaults,
 * so a partially expanded state is allowed, and no dragHandle argument is passed to ModalBottom.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateFilterBottomSheet(
    title: String,
    onConfirm: (startTime: LocalDateTime, endTime: LocalDateTime) -> Unit,
    startTime: LocalDateTime,
    endTime: LocalDateTime,
    label: String = "",
    onDismiss: () -> Unit
) {
    val sheetState = rememberModalBottomSheetState()
    val theme = LocalTheme.current
    val context = LocalContext.current
    // Seeded once from the parameters. remember has no keys, so later changes to startTime or
    // endTime while the sheet is shown are not picked up.
    var selectedStartTime = remember { mutableStateOf(startTime) }
    var selectedEndTime = remember { mutableStateOf(endTime) }

    ModalBottom(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
    ) {
        // heightIn caps the sheet at 650dp. The inner list uses weight(1f, false), so it shrinks
        // and scrolls within the cap without being stretched to fill it when short.
        Column(
            modifier = Modifier
                .heightIn(0.dp, 650.dp)
                .padding(horizontal = 16.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = title,
                    style = TextStyle(
                        color = theme.titleTextColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
                // Two weighted spacers split the free width equally, which pushes the close icon
                // to the end of the row.
                Spacer(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                )
                Spacer(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                )
                CommonIcon(
                    R.mipmap.close,
                    Modifier
                        .size(15.dp)
                        .clickable {
                            onDismiss()
                        },
                    tint = theme.titleTextColor
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            Column(modifier = Modifier
                .weight(1f, false)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())) {
                TextButton(
                    text = "开始时间",
                    fullSize = true,
                    textAlignment = Alignment.CenterStart,
                    underline = false
                ) {
                    // showDatePicker gets the LocalContext value captured during composition,
                    // because the click lambda runs outside composition, where CompositionLocals
                    // cannot be read.
                    showDatePicker(context) {
                        selectedStartTime.value = it
                    }
                }
                HorizontalDivider(color = LocalTheme.current.splitColor)
                TextButton(
                    text = "结束时间",
                    fullSize = true,
                    textAlignment = Alignment.CenterStart,
                    underline = false
                ) {
                    showDatePicker(context) {
                        selectedEndTime.value = it
                    }
                }
                HorizontalDivider(color = LocalTheme.current.splitColor)
            }

            Spacer(modifier = Modifier.height(16.dp))
            // okText reads R.string.confirm through a composable getter, so the label follows the
            // app's string resources.
            TextButton(
                text = okText,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp),
                textAlignment = Alignment.Center,
                radius = 45.dp,
                color = theme.primaryColor
            ) {
                // Both values are passed on exactly as picked; a start after the end reaches
                // onConfirm unchanged. The sheet stays open until the caller dismisses it.
                onConfirm(selectedStartTime.value, selectedEndTime.value)
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}
/**
 * Bottom sheet that lets the user pick one option in each filter group.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun FilterBottomSheet(
    title: String,
    data: FilterData<String>,
    onFilter: (result: FilterResult) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // The sheet cannot be swiped away; it closes only through onDismissRequest.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { sheetValue -> sheetValue != SheetValue.Hidden }
    )
    val scope = rememberCoroutineScope()
    val theme = LocalTheme.current
    // One slot per filter group, seeded from each group's selectedIndex; null means no option in
    // that group is chosen yet. Slot i belongs to data.dataset[i], which the loops below rely on
    // when reading selected[index]. It is seeded only once, so a new data object does not reset
    // it.
    val selected = remember {
        mutableStateListOf<Int?>().apply {
            data.dataset.forEach {
                add(it.selectedIndex)
            }
        }
    }

    ModalBottom(
        onDismissRequest = { onDismissRequest() },
        sheetState = sheetState,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {},
    ) {

        // heightIn(max = 650dp) caps the sheet. The group list below uses weight(1f), so the title
        // and confirm button stay in view while the groups scroll.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 650.dp)
                .padding(horizontal = 16.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = title,
                    color = theme.titleTextColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The fixed spacer and the nested weighted Row share the leftover width, and the
                // inner spacer pushes the close icon to the far end.
                Spacer(modifier = Modifier.weight(1f))
                Row(modifier = Modifier.weight(1f)) {
                    Spacer(modifier = Modifier.weight(1f))
                    // Passing null for both interactionSource and indication removes any press
                    // feedback from the close icon.
                    CommonIcon(
                        R.mipmap.close,
                        Modifier
                            .size(15.dp)
                            .clickable(interactionSource = null, indication = null) {
                                onDismissRequest.invoke()
                            },
                        tint = theme.titleTextColor
                    )
                }
            }
            VSpacer(16.dp)
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                data.dataset.forEachIndexed { index, filterItem1 ->
                    Text(
                        text = filterItem1.title,
                        color = theme.tipsTextColor,
                        fontSize = 14.sp
                    )

                    // At most three options per line; FlowRowOverflow.Visible shows every line, so
                    // a group with 7 options renders as rows of 3, 3 and 1.
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        maxItemsInEachRow = 3,
                        overflow = FlowRowOverflow.Visible,
                    ) {
                        // The chosen option is the one where selected[index] == itemIndex: white
                        // text on a primary fill with a primary border. Every other option gets
                        // title-colored text, a transparent fill and a title-colored border.
                        filterItem1.list.forEachIndexed { itemIndex, option ->
                            CommonButton(
                                showLeftImg = false,
                                mainTextView = { modifier ->
                                    Text(
                                        text = option,
                                        color = if (selected[index] == itemIndex) Color.White else theme.titleTextColor,
                                        maxLines = 1,
                                    )
                                },
                                modifier = Modifier
                                    .padding(horizontal = 3.dp)
                                    .padding(top = 8.dp),
                                padding = PaddingValues(horizontal = 10.dp, vertical = 6.dp),
                                radius = 45.dp,
                                color = if (selected[index] == itemIndex) theme.primaryColor else Color.Transparent,
                                borderStroke = BorderStroke(
                                    1.dp,
                                    if (selected[index] == itemIndex) theme.primaryColor else theme.titleTextColor
                                )
                            ) {
                                // Replaces the group's choice, so each group holds at most one
                                // option. Tapping the chosen option again keeps it selected; it
                                // does not clear it.
                                selected[index] = itemIndex
                            }
                        }
                    }
                    VSpacer(8.dp)
                }
            }
            VSpacer(16.dp)
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
            ) {
                CommonButton(
                    mainTextView = {
                        Text(text = okText, color = Color.White)
                    },
                    fullSize = true,
                    padding = PaddingValues(vertical = 10.dp),
                    radius = 45.dp,
                    color = theme.primaryColor
                ) {
                    // toList() copies the snapshot list before wrapping it, so later taps cannot
                    // change a result already handed over. A group nobody touched reports its
                    // initial selectedIndex, which may be null.
                    onFilter.invoke(
                        FilterResult(selected.toList())
                    )
                    // onFilter runs before onDismissRequest, so the caller has the result before
                    // it is asked to close the sheet.
                    onDismissRequest.invoke()
                }
            }

            VSpacer(16.dp)
        }

    }

}

/// <summary>
/// 补充信息页面
/// </summary>
/// <param name="onDismissRequest">关闭回调</param>
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImproveInfoBottomSheet(onDismissRequest: () -> Unit) {
    // Sheet that asks the user to complete their information: a gradient header with titles and an
    // image, three rows that each open another screen, and a close icon. The close icon animates
    // the sheet away before calling onDismissRequest.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val theme = LocalTheme.current
    val scope = rememberCoroutineScope()
    // Shared spacing: 16dp serves as the title inset, the body's top corner radius and, less 1dp,
    // the overlap between header and body.
    val gap = 16.dp
    val imageSize = 120.dp
    val imageOffsetX = (-16).dp
    // Offsets the decorative circle 32dp right and down past the header's bottom end.
    val titleOffset = 32.dp
    // sheetMaxWidth = Dp.Unspecified removes Material's default maximum sheet width, so the header
    // gradient spans the full screen on wide devices.
    ModalBottom(
        onDismissRequest = { onDismissRequest() },
        sheetState = sheetState,
        sheetMaxWidth = Dp.Unspecified,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {}
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                //头
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(168.dp)
                        .background(
                            brush = Brush.horizontalGradient(
                                arrayListOf(
                                    theme.primaryVariant,
                                    theme.primaryColor
                                )
                            )
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // 220dp box that draws only a circle of radius height / 2 = 110dp in the
                    // background color at alpha 0.03, a faint disc over the gradient.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .offset(titleOffset, titleOffset)
                            .size(220.dp)
                            .drawWithCache {
                                onDrawWithContent {
                                    drawCircle(
                                        theme.backgroundColor.copy(alpha = 0.03f),
                                        radius = size.height / 2
                                    )
                                }
                            }
                    )
                    // Image at the header's bottom end, moved 16dp back toward the start by
                    // imageOffsetX.
                    CommonImage(
                        R.mipmap.info_img,
                        Modifier
                            .size(imageSize)
                            .align(Alignment.BottomEnd)
                            .offset(x = imageOffsetX)
                    )
                    // The titles start 16dp in and sit 36dp above the header's bottom edge. That
                    // keeps them clear of the body, which overlaps the last 15dp of the header.
                    Column(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .offset(x = gap, y = (-36).dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = "完善信息 内部项目",
                            color = theme.onPrimaryColor,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        VSpacer(4.dp)
                        Text(
                            text = "填信息 接精单 赚得更轻松",
                            color = theme.onPrimaryColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal
                        )
                    }
                }
                //体
                Column(
                    modifier = Modifier
                        .offset(y = -gap + 1.dp)
                        .background(
                            theme.backgroundColor, shape = RoundedCornerShape(
                                topStart = gap,
                                topEnd = gap
                            )
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The enclosing body column is lifted by -gap + 1dp = -15dp so its rounded top
                    // corners sit over the gradient. Each row only launches its target screen and
                    // does not close this sheet.
                    ChildItem("媒体信息（推荐填写）") { MediumLibsActivity.start("MODE_NORMAL") }
                    ChildItem("个人信息") { startPage(PersonalInfoActivity::class.java) }
                    ChildItem("团队信息") { H5Pages.startH5Page(H5Pages.teamInfo, null) }
                }

                VSpacer(25.dp)
            }
            // Placed after the Column inside the Box so it draws above the header, 25dp in from
            // the top-end corner.
            CommonIcon(
                R.mipmap.close,
                Modifier
                    .size(18.dp)
                    .align(Alignment.TopEnd)
                    .offset(x = -25.dp, y = 25.dp)
                    .clickable(interactionSource = null, indication = null) {
                        // hide() suspends until the sheet's exit animation finishes, and only then
                        // does onDismissRequest run. The caller therefore removes the sheet after
                        // it has slid out, not mid-animation.
                        scope.launch {
                            sheetState.hide()
                            onDismissRequest()
                        }
                    },
                theme.backgroundColor
            )
        }
    }
}

/**
 * Wraps MultipleSelectorBottomSheetContent in a full-height sheet. The selection lives in the
 * caller's SnapshotStateList, which is passed through unchanged with items, maxCount, hint and
 * onDone, so the caller owns the picked indices.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MultipleSelectorBottomSheet(
  title: String,
  items: List<String>,
  selectIndex: SnapshotStateList<Int>,
  maxCount: Int = Int.MAX_VALUE,
  hint: String? = null,
  onDone: (List<Int>) -> Unit,
  dismiss: () -> Unit
) {
  val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
  val theme = LocalTheme.current
  ModalBottom(
    onDismissRequest = { dismiss() },
    sheetState = sheetState,
    backgroundColor = theme.backgroundColor,
    contentColor = theme.onBackgroundColor,
    dragHandle = {},
  ) {
    MultipleSelectorBottomSheetContent(hint, theme, title, dismiss, items, selectIndex, maxCount, onDone)
  }
}

// The poster bottom sheet lays out a pager of posters, a loading spinner,
// a save button and a cancel button.
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun PosterBottomSheet(
    bgUrls: List<String>,
    title: String,
    initialPage: Int = 0,
    onCreatePoster: (String, (Bitmap?) -> Unit) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Hidden is refused, so a drag cannot close this sheet; closing is left to the cancel button
    // and the caller.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it != SheetValue.Hidden }
    )
    val theme = LocalTheme.current
    // 保存海报跟背景图的映射关系
    val posters = remember { mutableStateMapOf<Int, Bitmap?>() }
    // pageCount reads bgUrls.size, one page per background, matching the integer keys used in
    // posters.
    val pagerState = rememberPagerState(initialPage, pageCount = { bgUrls.size })
    // True until the first poster callback arrives. After that the pager is shown even if the
    // remaining posters are still being generated.
    var loading by remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so it runs once while the sheet stays composed. onCreatePoster is called for
    // every background in list order, and each callback stores its bitmap, which may be null,
    // under the index captured for that call.
    LaunchedEffect(Unit) {
        bgUrls.forEachIndexed { index, s ->
            onCreatePoster(s) {
                posters[index] = it
                loading = false
            }
        }
    }
    ModalBottom(
        onDismiss = { onDismissRequest() },
        sheetState = sheetState,
        containerColor = Color.Transparent,
        contentColor = Color.Transparent,
        dragHandle = {}
    ) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // zIndex(1f) and a 100dp downward offset make the poster area overlap the panel below.
            // The panel reserves 120dp of blank space at its top for that overlap.
            Box(modifier = Modifier
                .zIndex(1f)
                .offset(y = 100.dp),
                contentAlignment = Alignment.Center) {
                if (loading) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(500.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = theme.primaryColor)
                    }
                } else {
                    // 50dp horizontal content padding lets the neighbouring posters show at both
                    // edges of the current one.
                    HorizontalPager(
                        state = pagerState,
                        contentPadding = PaddingValues(horizontal = 50.dp, vertical = 0.dp)
                    ) { page ->
                        PosterBottomSheetPage(
                            pagerState = pagerState,
                            posters = posters,
                            theme = theme,
                            page = page
                        )
                    }
                }
            }
            Column(modifier = Modifier
                .fillMaxWidth()
                .background(theme.surfaceColor, RoundedCornerShape(16.dp))
                .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                VSpacer(h = 120.dp)
                // Looks up the bitmap for the page on screen. A missing or null bitmap only shows
                // a toast. If the activity is not a SuperActivity, the button does nothing.
                ThemeButton("保存到手机", onClick = {
                    val poster = posters[pagerState.currentPage]
                    if (poster == null) {
                        showToast("海报还没加载完成哦~")
                        return@ThemeButton
                    } else if (activity is SuperActivity) {
                        (activity as SuperActivity).requestStoragePermission { granted->
                            if (granted) {
                                // Saving starts only after the permission callback reports a
                                // grant. The loading dialog is created first and handed to
                                // savePoster, which runs on Dispatchers.IO.
                                val loadingDialog = showLoading("正在保存...")
                                scope.launch(Dispatchers.IO) {
                                    savePoster(title, pagerState, poster, loadingDialog)
                                }
                            } else {
                                showToast("请先打开储存权限哦~")
                            }
                        }
                    }
                })
                VSpacer(16.dp)
                // Cancel only calls onDismissRequest; generated bitmaps stay in posters until the
                // composable leaves composition.
                ThemeButton4("取消", backgroundColor = theme.backgroundColor, textColor = theme.titleTextColor, onClick = {
                    onDismissRequest()
                })
            }
        }
    }
}

// Promotion-code bottom sheets: the list is loaded whenever the keyword changes, and the sheet
// is shown once the first load has finished.

@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun PromotionCodeBottomSheet(
    projectId: String,
    onSelected: (ProjectPromotionCode) -> Unit,
    onDismissRequest: (() -> Unit)
) {
    // The positional true is skipPartiallyExpanded, so the sheet opens fully once it is shown.
    val sheetState = rememberModalBottomSheetState(true)
    val theme = LocalTheme.current
    // Remembered without keys, so a different projectId passed while this is composed keeps the
    // model created for the first one.
    val model = remember { PromotionCodeModel(projectId) }
    val showSheet = remember { mutableStateOf(false) }
    // Reading keyword.value during composition subscribes this function, so a new keyword
    // recomposes it and restarts the LaunchedEffect below.
    val keyword = model.keyword.value
    // Each run opens a loading dialog and calls getPromotionCodeList; the callback dismisses that
    // dialog and reveals the sheet.
    LaunchedEffect(keyword) {
        showLoading().let { dialog ->
            model.getPromotionCodeList {
                dialog.dismiss()
                showSheet.value = true
            }
        }
    }
    // Nothing is composed until the first load completes. After that showSheet stays true, so
    // later keyword reloads refresh the content inside a sheet that is already open.
    if (showSheet.value) {
        ModalBottom(
            onDismissRequest = { onDismissRequest() }, sheetState = sheetState,
            containerColor = theme.backgroundColor,
            contentColor = theme.onBackgroundColor,
            dragHandle = {}
        ) {
            HCenterColumns(
                Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp)
            ) {
                // The content gets the model, onSelected and onDismissRequest, so selecting and
                // closing are decided inside PromotionCodeContent.
                PromotionCodeContent(theme, model, onSelected, onDismissRequest)
            }
        }
    }
}

/**
 * Same load-then-show flow as the single picker, but picks collect in selectedList, which is owned
 * here and passed to the content together with onSelected.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PromotionCodeMultipleBottomSheet(
    projectId: String,
    onSelected: (List<ProjectPromotionCode>) -> Unit,
    onDismissRequest: (() -> Unit)
) {
    val sheetState = rememberModalBottomSheetState(true)
    val theme = LocalTheme.current
    val model = remember { PromotionCodeModel(projectId) }
    // Lives as long as this composable, so picks are kept when a keyword change reloads the list.
    val selectedList = remember { mutableStateListOf<ProjectPromotionCode>() }
    val showSheet = remember { mutableStateOf(false) }
    val keyword = model.keyword.value
    LaunchedEffect(keyword) {
        showLoading().let { dialog ->
            model.getPromotionCodeList {
                dialog.dismiss()
                showSheet.value = true
            }
        }
    }
    if (showSheet.value) {
        ModalBottom(
            onDismissRequest = { onDismissRequest() }, sheetState = sheetState,
            containerColor = theme.backgroundColor,
            contentColor = theme.onBackgroundColor,
            dragHandle = {}
        ) {
            // Unlike the single picker, no verticalScroll is applied at this level; scrolling, if
            // any, is left to the content.
            HCenterColumns(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            ) {
                PromotionCodeMultipleBottomSheetContent(model, theme, onDismissRequest, selectedList, onSelected)
            }
        }
    }
}

// Promotion code selection bottom sheet: loads the codes for a project and
// lets the user pick one of them.
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun PromotionCodeSelectionBottomSheet(
    projectId: String,
    buttonTitle: String? = "确认选择",
    onSelected: (ProjectPromotionCode) -> Unit,
    onDismissRequest: () -> Unit
) {
    // Opens at full height once shown; gestures may still hide it.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val theme = LocalTheme.current

    val model = remember { PromotionCodeModel(projectId) }
    // -1 marks that no code has been picked yet; the content receives this state object to read
    // and update.
    val promotionIndex = remember { mutableIntStateOf(-1) }
    val show = remember { mutableStateOf(false) }

    val keyword = model.keyword.value

    // 加载完成后再显示弹窗
    LaunchedEffect(keyword) {
        // 展示 loading
        val loading = showLoading()
        // Same flow as the other pickers: the callback closes the dialog opened above and flips
        // show to true.
        model.getPromotionCodeList {
            loading.dismiss()
            show.value = true
        }
    }

    if (show.value) {
        ModalBottom(
            sheetState = sheetState,
            onDismissRequest = { onDismissRequest() },
            containerColor = theme.backgroundColor,
            contentColor = theme.onBackgroundColor,
            dragHandle = {},
        ) {
            HCenterColumns(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                // PromotionCodeSheetContent returns an object whose invoke() is called right away
                // inside this column. A null buttonTitle becomes an empty string.
                with(PromotionCodeSheetContent(
                    theme = theme,
                    onDismissRequest = onDismissRequest,
                    model = model,
                    promotionIndex = promotionIndex,
                    buttonTitle = buttonTitle ?: "",
                    onSelected = onSelected
                )) { invoke() }
            }
        }
    }
}

/**
 * 实名认证bottomSheet
 * @param onDismissRequest 关闭回调
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun RealAuth(
    onDismissRequest: () -> Unit) {

    // Real-name form sheet: the name and ID number are remembered here as plain strings and handed
    // to both RealAuthFields and RealAuthButtons, so the buttons see whatever the fields hold.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )

    val theme = LocalTheme.current

    //姓名
    val name = remember { mutableStateOf("") }
    //身份证号
    val idNumber = remember { mutableStateOf("") }

    // Dismissal is forwarded to the caller; the remembered strings are lost once the sheet leaves
    // composition.
    ModalBottom(
        onDismissRequest = {
            onDismissRequest.invoke()
        },
        sheetState = sheetState,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = { },
    ){
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
            ) {
                Text(
                    text = "实名认证",
                    color = theme.titleTextColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(16.dp)
                )
            }
            VSpacer(16.dp)
            // HCenterColumns provides the ColumnScope for the form fields, inset by 16dp.
            HCenterColumns(modifier = Modifier.padding(16.dp)) {
                RealAuthFields(
                    theme,
                    name,
                    idNumber
                )
            }
            //阴影
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(theme.surfaceColor.copy(alpha = 0.5f))
                    .padding(vertical = 16.dp, horizontal = 22.dp)
            ) {
                // The button row sits on the surface color at half alpha and receives
                // onDismissRequest with both fields.
                RealAuthButtons(onDismissRequest, name, idNumber)
            }

            VSpacer(16.dp)
        }
    }
}


/**
 * 兑换明细bottomSheet
 * @param title 标题 默认值“兑换明细”
 * @param confirmText 确认按钮 默认值“我已知晓”
 * @param onDismissRequest 取消回到
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun RedemptionDetailsBottomSheet(
    title : String? = "兑换明细",
    confirmText : String? = "我已知晓",
    onDismissRequest : () -> Unit
) {
    // Loads redemption details once, behind a loading dialog, and sets show when the list arrives.
    // Unlike the promotion pickers, the sheet is composed right away, and the show flag is passed
    // into the content to decide what to draw.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )

    val theme = LocalTheme.current

    val model = remember { RedemptionDetailsViewModel() }

    //显示
    val show = remember { mutableStateOf(false)
    }

    // Keyed on Unit, so the list is requested once per entry into composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
       val loadingDialog = showLoading()

        model.getRedemptionDetailsList {
            loadingDialog.dismiss()
            show.value = true
        }
    }

    // Both colors are shifted from the theme by adjustBrightness(0.95f), so this sheet is tinted
    // slightly differently from the other sheets.
    val background = theme.backgroundColor.adjustBrightness(0.95f)

    val onBackgroundColor = theme.onBackgroundColor.adjustBrightness(0.95f)

    ModalBottom(
        onDismissRequest = {
            onDismissRequest.invoke()
        },
        sheetState = sheetState,
        containerColor = background,
        contentColor = onBackgroundColor,
        dragHandle = { },
    ){
        // RedemptionDetailsBottomSheetContent returns a composable lambda that is called
        // immediately. Null title or confirm text become empty strings.
        RedemptionDetailsBottomSheetContent(theme, model, confirmText ?: "", onDismissRequest, title ?: "", show)()

    }

}

/**
 * Bottom sheet with a selector that fires [onSelected] on confirm.
 *
 * @param texts       list of labels to display
 * @param selected    currently selected index, or null
 * @param onSelected  called with the chosen index when the user taps the confirm button
 * @param onDismissRequest called when the sheet is dismissed
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun SelectorBottomSheet(
    texts: List<String>,
    selected: Int? = null,
    onSelected: (Int) -> Unit,
    onDismissRequest: () -> Unit
) {
    // The sheet refuses to be hidden by gestures; it only closes through onDismissRequest
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = {
            if (it == SheetValue.Hidden) false
            else true
        }
    )
    // Holds the index that confirm reports. It starts at 0 and is passed to SelectorWheelContent
    // together with selected.
    val theme = LocalTheme.current
    val currentIndex = remember { mutableIntStateOf(0) }

    // The dismiss callback, sheet state and colors are passed to ModalBottom; dragHandle is empty,
    // so the cancel and confirm row is the top edge.
    ModalBottom(
        dismiss = { onDismissRequest() },
        state = sheetState,
        bg = theme.backgroundColor,
        color = theme.onBackgroundColor,
        dragHandle = {}
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Cancel only forwards to onDismissRequest; the current wheel index is discarded.
                Text(
                    text = "取消",
                    modifier = Modifier.clickable { onDismissRequest() },
                    color = theme.titleTextColor,
                    fontSize = 18.sp
                )
                Spacer(Modifier.weight(1f))
                Text(
                    text = "确定",
                    modifier = Modifier.clickable {
                        // Reports first, then asks the caller to close, so onSelected always runs
                        // before the sheet goes away.
                        onSelected(currentIndex.intValue)
                        onDismissRequest()
                    },
                    color = theme.primaryColor,
                    fontSize = 18.sp
                )
            }
            VSpacer(12.dp)
            HLine()
            VSpacer(12.dp)
            // The wheel is placed inside BoxWithConstraints, whose scope exposes the incoming size
            // constraints to the content.
            BoxWithConstraints {
                SelectorWheelContent(
                    selected = selected,
                    theme = theme,
                    texts = texts,
                    currentIndex = currentIndex
                )
            }
        }
    }
}

/**
 * Date wheel sheet. ChoiceDate reports each field change, and every change rebuilds selectorDate
 * from the latest pick, else the initial time, else now. Confirm hands back selectorDate or time
 * and then dismisses; if both are null, onSelected is skipped but the sheet still closes.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun SelectorDateBottomSheet(
    time: LocalDateTime? = null,
    onSelected: (LocalDateTime) -> Unit,
    showYear: Boolean = true,
    showMonth: Boolean = true,
    showDay: Boolean = true,
    showHour: Boolean = false,
    showMinute: Boolean = false,
    showSecond: Boolean = false,
    range: IntRange = IntRange(2000, 2030),
    onDismissRequest: () -> Unit
) {
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = {
            return@rememberModalBottomSheetState it != SheetValue.Hidden
        }
    )
    val theme = LocalTheme.current
    // Null until the first wheel change; that first change starts from time, or from now when time
    // is null.
    var selectorDate by remember {
        mutableStateOf<LocalDateTime?>(null)
    }
    // The drag-handle slot is used for a title from R.string.choice_birthday instead of a handle.
    ModalBottom(
        onDismissRequest = { onDismissRequest() },
        sheetState = sheetState,
        backgroundColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {
            Text(
                stringResource(R.string.choice_birthday), modifier = Modifier
                    .height(45.dp)
                    .padding(vertical = 8.dp, horizontal = 4.dp),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.W400
            )
        },
    ) {
        // Each field is replaced with java.time with* methods. withMonth clamps the day (day 31
        // changed to month 2 gives February's last day), while withDayOfMonth throws
        // DateTimeException for a day the current month lacks, such as 31 in a 30-day month.
        ChoiceDate(
            time = time,
            showYear = showYear,
            showMonth = showMonth,
            showDay = showDay,
            showHour = showHour,
            showMinute = showMinute,
            showSecond = showSecond,
            range = range,
            onYearChange = {
                selectorDate = (selectorDate ?: time ?: LocalDateTime.now()).withYear(it)
            },
            onMonthChange = {
                run {
                    // run only wraps the assignment; it behaves the same as the other handlers.
                    selectorDate = (selectorDate ?: time ?: LocalDateTime.now()).withMonth(it)
                }
            },
            onDayChange = {
                selectorDate = (selectorDate ?: time ?: LocalDateTime.now()).withDayOfMonth(it)
            },
            onHourChange = {
                selectorDate = (selectorDate ?: time ?: LocalDateTime.now()).withHour(it)
            },
            onMinuteChange = {
                selectorDate = (selectorDate ?: time ?: LocalDateTime.now()).withMinute(it)
            },
            onSecondChange = {
                selectorDate = (selectorDate ?: time ?: LocalDateTime.now()).withSecond(it)
            }
        )
        // Hands the picked date (or the initial one) back and closes the sheet
        TextButton(
            onClick = {
                (selectorDate ?: time)?.let(onSelected)
                onDismissRequest()
            }
        ) {
            // The confirm label comes from R.string.confirm, drawn in the background's content
            // color.
            Text(stringResource(R.string.confirm), color = theme.onBackgroundColor)
        }
    }
}

/**
 * Share sheet that puts a title from R.string.share in the drag-handle slot. Below it come a
 * header built by ShareSheetHeader and the share options built by ShareOptionsRow for the given
 * shareType and id.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun ShareBottomSheet(shareType: ShareType, id: String, onDismissRequest: () -> Unit) {
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )
    val theme = LocalTheme.current
    ModalBottom(
        onDismissRequest = { onDismissRequest() },
        sheetState = sheetState,
        backgroundColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {
            Text(
                stringResource(R.string.share),
                modifier = Modifier.padding(vertical = 16.dp),
                fontSize = 20.sp
            )
        },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            VCenterRow(Modifier.fillMaxWidth()) {
                // ShareSheetHeader(...) builds an object whose invoke() runs inside this row;
                // ShareOptionsRow below is used the same way through Content().
                with(ShareSheetHeader(theme, onDismissRequest)) { invoke() }
            }
            VSpacer(16.dp)
            VCenterRow {
                ShareOptionsRow(shareType, id, theme).run { Content() }
            }
            VSpacer(16.dp)
        }
    }

}

/**
 * 分享
 *
 * @param bgUrls             所有背景地址
 * @param title              分享标题
 * @param initIndex          默认背景下标
 * @param onCreatePoster     生成海报
 * @param onCreateShareUrl   生成推荐链接
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun SharePosterBottomSheet(
    bgUrls : List<String>,
    title : String,
    initIndex : Int = 0,
    onCreatePoster : (String, (Bitmap) -> Unit) -> Unit,
    onCreateShareUrl : () -> String,
    onDismissRequest : () -> Unit,
) {
    // Opens at full height; gestures may hide it, since no confirmValueChange is given.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val theme = LocalTheme.current

    val bannerViewModel = remember { BannerViewModel() }
    val bannerList = remember { mutableStateListOf<BannerEntity>() }
    LaunchedEffect(Unit) {
        // Runs once while composed; the request arguments are passed as given.
        bannerViewModel.getBannerResult(7, null) {
            // 按 id 合并，新数据覆盖旧数据
            val bannerMap = bannerList.associateBy { banner -> banner.id }.toMutableMap()
            for (banner in it) {
                bannerMap[banner.id] = banner
            }
            bannerList.clear()
            bannerList.addAll(bannerMap.values)
        }
    }

    ModalBottom(
        onDismissRequest = { onDismissRequest() },
        sheetState = sheetState,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {},
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 海报标题行
            VCenterRow(Modifier.fillMaxWidth()) {
                SharePosterHeaderRow(
                    theme = theme,
                    onDismissRequest = onDismissRequest,
                ).run { Content() }
            }

            Text(
                text = "通过您的链接注册，您即可得到对应的补贴奖励",
                color = theme.tipsTextColor,
                fontSize = 12.sp,
            )

            VSpacer(25.dp)

            // Banner
            if (bannerList.isNotEmpty()) {
                // Composed only when at least one banner exists, at a 4.4:1 aspect ratio, with
                // 2000 ms passed as delayTime.
                Banner(
                    pageItems = bannerList,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(4.4f)
                        .clip(RoundedCornerShape(8.dp)),
                    delayTime = 2000L,
                )

                VSpacer(12.dp)
            }

            // 激励1
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(Color(0xFFFFF5F4), Color(0xFFFFEAE8))
                        ),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .border(
                        width = 1.dp,
                        color = Color(0xFFFCC1C3),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                VCenterRow {
                    BottomSheetLowerRateRow(this)
                }

                VSpacer(8.dp)

                // The percentage comes from the first element of
                // SystemConfigManager.getShareRate(), formatted by toPercentageString; the second
                // card uses the second element.
                Text(
                    text = "您直接邀请的下级用户，平台将补贴您下级用户在本平台推 广结算金额的${SystemConfigManager.getShareRate()?.first?.toPercentageString()}作为额外奖励",
                    color = Color(0xFF854343),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
            }

            VSpacer(12.dp)

            // 激励2
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(Color(0xFFFFFAF5), Color(0xFFFFF1E2))
                        ),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .border(
                        width = 1.dp,
                        color = Color(0xFFFFDEBA),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                VCenterRow {
                    BottomSheetSecondRateRow(this)
                }

                VSpacer(8.dp)

                Text(
                    text = "您下级用户邀请的次级用户，平台将补贴您次级用户在本平 台推广结算金额的${SystemConfigManager.getShareRate()?.second?.toPercentageString()}作为额外奖励",
                    color = Color(0xFF854343),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
            }

            VSpacer(20.dp)

            // 海报分享按钮
            VCenterRow {
                // SharePosterRow receives the poster and link generators unchanged, together with
                // the backgrounds and the starting index.
                SharePosterRow(
                    bgUrls = bgUrls,
                    onCreatePoster = onCreatePoster,
                    onCreateShareUrl = onCreateShareUrl,
                    title = title,
                    initIndex = initIndex,
                    theme = theme,
                )
            }

            VSpacer(16.dp)
        }
    }
}

/**
 * 团队注册海报底部弹窗：可保存海报到手机或复制分享链接
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TeamRegisterPosterBottomSheet(
    shareUrl: String,
    bgUrls: List<String>,
    title: String,
    initialPage: Int = 0,
    onCreatePoster: (String, (Bitmap) -> Unit) -> Unit) {
    // Hidden is refused, so a drag cannot close the sheet; it closes through close() from the copy
    // and cancel buttons or a dismiss request.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { sheetValue -> sheetValue != SheetValue.Hidden }
    )
    val theme = LocalTheme.current
    // Holds only non-null bitmaps, keyed by background index; a missing key means that poster has
    // not arrived yet.
    val postersState = remember { mutableStateMapOf<Int, Bitmap>() }
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { bgUrls.size })
    var loading by remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()

    // 依次生成每张背景对应的海报，生成第一张后结束加载状态
    LaunchedEffect(Unit) {
        // The first callback to arrive clears loading, whichever index it belongs to; later
        // callbacks only add bitmaps.
        bgUrls.forEachIndexed { index, bgUrl ->
            onCreatePoster(bgUrl) { bitmap ->
                postersState[index] = bitmap
                loading = false
            }
        }
    }

    // Dismiss requests go to close(), which clears the activity's expand slot; this sheet takes no
    // dismiss callback from its caller.
    ModalBottom(
        onDismissRequest = { close() },
        sheetState = sheetState,
        containerColor = Color.Transparent,
        contentColor = Color.Transparent,
        dragHandle = {}
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(modifier = Modifier
                .zIndex(1f)
                .offset(y = 100.dp),
                contentAlignment = Alignment.Center) {
                if (loading) {
                    Box(modifier = Modifier.fillMaxWidth().height(500.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = theme.primaryColor)
                    }
                } else {
                    // TeamRegisterPosterPage returns a page lambda that is invoked with the pager
                    // scope and the page index.
                    HorizontalPager(state = pagerState,
                        contentPadding = PaddingValues(horizontal = 50.dp, vertical = 0.dp),
                        pageContent = { TeamRegisterPosterPage(pagerState, postersState, theme)(this, it) }
                    )
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(theme.surfaceColor, shape = RoundedCornerShape(16.dp))
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The 100dp spacer leaves room for the pager area, which is offset 100dp down over
                // this panel.
                VSpacer(100.dp)
                Text(
                    "提示：扫码、复制链接，可邀请团队成员直接报备" +
                    "，二维码和链接的有效时间为30分钟，请团员尽快填写，团员的结算数据归属本账号",
                    color = theme.contentTextColor,
                    fontSize = 14.sp
                )
                VSpacer(24.dp)
                ThemeButton(title = "保存到手机") {
                    // Looks up the bitmap for the page on screen. A missing entry shows a toast
                    // and stops here.
                    val bitmap = postersState[pagerState.currentPage]
                    if (null == bitmap) {
                        showToast("海报还没加载完成哦~")
                        return@ThemeButton
                    }
                    // If the activity is not a SuperActivity, the button does nothing after the
                    // bitmap check.
                    if (getActivity() is SuperActivity) {
                        val superActivity = getActivity() as SuperActivity
                        superActivity.requestStoragePermission { isGranted ->
                            if (isGranted) {
                                val dialog = showLoading("正在保存...")
                                scope.launch(Dispatchers.IO) {
                                    // Runs on Dispatchers.IO and hands the loading dialog and
                                    // activity to the saver together with the title and pager
                                    // state.
                                    bitmap.saveTeamRegisterPoster(
                                        title,
                                        pagerState = pagerState,
                                        dialog,
                                        superActivity
                                    )
                                }
                            } else {
                                showToast("请先打开储存权限哦~")
                            }
                        }
                    }
                }
                VSpacer(16.dp)
                // Copies shareUrl through Tool.copyToClipboard, passing a label and the toast
                // text, then closes the sheet.
                ThemeButton(title = "复制链接") {
                    Tool.copyToClipboard(
                        getActivity(),
                        shareUrl,
                        "shareUrl",
                        "链接已复制，快去分享吧~"
                    )
                    close()
                }
                VSpacer(16.dp)
                ThemeButton4(
                    title = "取消",
                    backgroundColor = theme.backgroundColor,
                    titleColor = theme.titleTextColor
                ) {
                    close()
                }
            }
        }
    }
}

// Text of the confirm buttons in the date and filter sheets.
private val okText: String @Composable get() = stringResource(R.string.confirm)

// The poster sheet lives in the activity's expand slot, so closing it empties that slot.
private fun close() = (getActivity() as? ThemeActivity)?.setExpandCompose {}

/**
 * Builds a PosterSaver for this bitmap and invokes it in the calling coroutine, which is the
 * Dispatchers.IO launch in the team poster sheet.
 */
private suspend fun Bitmap.saveTeamRegisterPoster(title: String, pagerState: PagerState, loading: LoadingDialog, superActivity: SuperActivity) =
    PosterSaver(title, pagerState, this, loading, superActivity)()

/**
 * Unbinding counterpart of BindAliPay: a fixed title, an UnBindAliPayColumn body, and a button row
 * that receives onDismissRequest, the theme and onSuccess. No input state is kept here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UnBindAliPay(onSuccess: () -> Unit = {}, onDismissRequest: () -> Unit) {
    val state = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )
    val theme = LocalTheme.current
    ModalBottom(
        onDismissRequest = { onDismissRequest() },
        sheetState = state,
        containerColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {},
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                modifier = Modifier.padding(16.dp),
                text = "支付宝解绑",
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                color = theme.titleTextColor
            )
            VSpacer(16.dp)
            HCenterColumns(
                modifier = Modifier.padding(16.dp),
            ) {
                UnBindAliPayColumn(theme)
            }
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 22.dp, vertical = 16.dp),
            ) {
                UnBindAliPayButtonRow(onDismissRequest, theme, onSuccess)
            }
            VSpacer(16.dp)
        }
    }
}
