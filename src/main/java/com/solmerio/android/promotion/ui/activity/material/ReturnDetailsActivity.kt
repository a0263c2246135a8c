/*
 * Shows a paged list of return-detail records for the id taken from the launch URI.
 * ReturnDetailsActivity parses detailsId in onInitData and passes it to ReturnDetailsUI.
 * ReturnDetailsUI copies the id into ReturnDetailsViewModel and hands the view model's detailList,
 * hasMore flag and getMaterialDetails call to ThemeRefreshAndLoadBox, which drives refresh and
 * load-more. Each record is drawn as a card with a title, up to three tags and fixed fields. The
 * card also has a tappable recommended-copy block that opens CopyTextBottomSheet through the host
 * SuperActivity's setExpandCompose. The applyInfo JSON is turned into per-field rows chosen by
 * columnType.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.alibaba.fastjson2.JSON
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.clickBuilder
import com.belneno.baseui.utils.styleBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.Global
import com.belneno.common.Tool
import com.belneno.common.isJson
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.Medium
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showViewer
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.CopyTextBottomSheet
import com.solmerio.android.promotion.utils.StringUtils

/**
 * Screen host whose ContentUI passes detailsId to ReturnDetailsUI each time it composes; the value
 * it passes is whatever onInitData has stored by then.
 */
class ReturnDetailsActivity : SuperActivity() {

    /**
     * Starts at -1 and only changes when onInitData parses a numeric detailsId. It is forwarded
     * unchanged, so -1 reaches the view model and the API call when the parameter is absent.
     */
    var detailsId = -1

    @Composable
    override fun ContentUI() {
        ReturnDetailsUI(id = detailsId)
    }

    override fun onInitData() {
        // A missing launch URI or a missing or non-numeric detailsId parameter leaves the id at -1.
        detailsId = intent.data?.getQueryParameter("detailsId")?.toIntOrNull() ?: -1
    }

    override fun onInitEvent() {
    }

}

/**
 * Full-width, wrapping text inside a SelectionContainer, so the user can select and copy it.
 * Unlike DetailItem it has no line limit. The form-field rows built from applyInfo use it so that
 * values such as account names and links can be copied.
 */
@Composable
private fun DetailCopyItem(text: String = "") {
    val theme = LocalTheme.current
    SelectionContainer {
        Text(
            text,
            Modifier
                .fillMaxWidth(),
            theme.tipsTextColor,
            fontSize = 12.sp
        )
    }
}

/**
 * One-line, non-selectable label. Longer text is cut with an ellipsis, so a long project name
 * loses its tail rather than pushing the card taller.
 */
@Composable
private fun DetailItem(text: String = "") {
    Text(
        text,
        Modifier
            .fillMaxWidth(),
        LocalTheme.current.tipsTextColor,
        fontSize = 12.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )

}

/**
 * Design-time preview that calls Global.init with the preview's context before composing
 * ReturnDetailsUI with its default view model and id -1.
 */
@Preview
@Composable
private fun Preview() {
    Global.init(LocalContext.current)
    ReturnDetailsUI()
}

/**
 * The default viewModel() returns the instance kept by the current ViewModelStoreOwner, so the
 * loaded list survives recomposition. The id defaults to -1, the same value the activity uses when
 * the URI gives none.
 */
@Composable
fun ReturnDetailsUI(model: ReturnDetailsViewModel = viewModel(), id: Int = -1) {
    val state = rememberRefreshAndLoadState()
    val theme = LocalTheme.current
    val focusManager = LocalFocusManager.current
    // Runs on every composition, before ThemeRefreshAndLoadBox can call the loader, so
    // getMaterialDetails reads the current id. Writing an equal value again does not change the
    // state and does not invalidate its readers.
    model.detailsId.intValue = id
    HCenterColumns(
        Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // A tap anywhere on the screen clears focus from whatever element holds it.
                detectTapGestures(onTap = {
                    focusManager.clearFocus()
                })
            }
    ) {

        AppTitleBar("回传详情")
        VSpacer(10.dp)
        // The load lambda receives a Boolean and passes it as getMaterialDetails' refresh flag.
        // The hasMore lambda reads the view model's flag on each call rather than a captured copy.
        // With emptyContent left blank, an empty result shows nothing below the title bar.
        ThemeRefreshAndLoadBox(
            model.detailList,
            hasMore = {
                model.hasMore.value
            },
            state,
            {
                // The view model calls its completion callback on success, on a failed response
                // and on error. The refresh or load indicator is therefore ended on each of those
                // paths.
                model.getMaterialDetails(it) {
                    state.completeRefreshAndLoad()
                }
            },
            { it },
            emptyContent = {}
        ) { index ->
            val entity = model.detailList[index]
            // Padding comes before background, so the 16dp horizontal and 6dp vertical gaps stay
            // outside the rounded card colour and separate neighbouring cards.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 6.dp)
                    .background(
                        theme.backgroundColor,
                        RoundedCornerShape(8.dp)
                    ),
                Arrangement.Top,
                Alignment.Start
            ) {
                // Shadows the outer theme with the same LocalTheme value.
                val theme = LocalTheme.current
                // Inner padding of 20dp sets the text inset inside the card; vertical spacing
                // comes from the VSpacers instead.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 0.dp),
                    Arrangement.Top,
                    Alignment.Start
                ) {
                    VSpacer(10.dp)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        Arrangement.SpaceBetween,
                        Alignment.CenterVertically
                    ) {
                        Text(
                            StringUtils.returnNullIfEmpty(entity.materialTitle),
                            color = theme.contentTextColor,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    VSpacer(5.dp)
                    // FlowRow wraps tag chips onto further lines when they do not fit the width.
                    FlowRow(
                        Modifier.fillMaxWidth(),
                    ) {
                        // only the first three tags are shown
                        StringUtils.returnNullIfEmpty(entity.typeTag).split(",")
                            .forEachIndexed { index, s ->
                                if (index <= 2) {
                                    // For a typeTag of "a,b,c,d" the split gives four items;
                                    // indices 0 to 2 render a, b and c, and d is skipped. The
                                    // first padding is an outer 3dp gap; the second pads the text
                                    // inside the 8%-alpha tint.
                                    Text(
                                        s,
                                        modifier = Modifier
                                            .padding(3.dp)
                                            .background(
                                                theme.primaryColor.copy(
                                                    alpha = 0.08f
                                                ),
                                                RoundedCornerShape(4.dp)
                                            )
                                            .padding(horizontal = 6.dp, vertical = 0.dp),
                                        color = theme.primaryColor,
                                        fontSize = 12.sp,
                                        lineHeight = TextUnit.Unspecified
                                    )
                                    // Adds 4dp after each chip on top of the chip's own 3dp outer
                                    // padding.
                                    HSpacer(4.dp)
                                }

                            }
                    }
                    DetailItem("回填标识: ${StringUtils.returnNullIfEmpty(entity.backFillSignName)}")
                    DetailItem("所属项目：${StringUtils.returnNullIfEmpty(entity.projectName)}")
                    // The intro line is left out entirely when the value is null or empty, while
                    // the other fields show their label in every case. This Text has no maxLines,
                    // so a long intro wraps in full.
                    if (!entity.materialIntro.isNullOrEmpty()) {

                        Text(
                            "简介：${StringUtils.returnNullIfEmpty(entity.materialIntro)}",
                            modifier = Modifier
                                .fillMaxWidth(),
                            color = theme.tipsTextColor,
                            fontSize = 12.sp
                        )
                    }

                    // The modifier order is background, then padding, then clickable. So the tint
                    // covers the whole block, and the click handler is attached to the area inside
                    // the 12dp padding.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                theme.primaryColor.copy(alpha = 0.05f),
                                RoundedCornerShape(6.dp)
                            )
                            .padding(12.dp)
                            .clickable {
                                // The tap does nothing unless the Compose context resolves to a
                                // SuperActivity. Only that class offers setExpandCompose.
                                val activity = getActivity()
                                if (activity is SuperActivity) {
                                    // The sheet gets the same recommended copy that is shown in
                                    // this block.
                                    activity.setExpandCompose {
                                        CopyTextBottomSheet(
                                            content = StringUtils.returnNullIfEmpty(entity.recommendCopy)
                                        ) {
                                            // The sheet's trailing callback replaces the expanded
                                            // content with an empty composable, which is how it is
                                            // removed.
                                            activity.setExpandCompose { }
                                        }
                                    }
                                }
                            },
                        Arrangement.Start,
                        Alignment.CenterVertically
                    ) {
                        var expanded = remember {
                            mutableStateOf(false)
                        }
                        // Builds three spans: a bold lead-in in the content colour, a bold phrase
                        // in the primary colour and the copy itself in normal weight. The copy is
                        // cut at two lines with an ellipsis while expanded.value is false.
                        Text(
                            AnnotatedString.Builder().apply {
                                // Each pushStyle is closed by pop before the next push, so the
                                // spans sit side by side instead of nesting. A missing pop would
                                // carry the bold style into the copy text.
                                pushStyle(
                                    SpanStyle(
                                        theme.contentTextColor,
                                        fontWeight = FontWeight.Bold
                                    )
                                )
                                append("请使用该文案")
                                pop()
                                pushStyle(
                                    SpanStyle(
                                        theme.primaryColor,
                                        fontWeight = FontWeight.Bold
                                    )
                                )
                                append("发布作品：")
                                pop()
                                pushStyle(
                                    SpanStyle(
                                        theme.primaryColor,
                                        fontWeight = FontWeight.Normal
                                    )
                                )
                                append(
                                    StringUtils
                                        .returnNullIfEmpty(entity.recommendCopy)
                                )
                                pop()
                            }.toAnnotatedString(),
                            color = theme.primaryColor,
                            fontSize = 12.sp,
                            maxLines = if (expanded.value) Int.MAX_VALUE else 2,
                            modifier = Modifier.weight(1f),
                            overflow = TextOverflow.Ellipsis
                        )
                        // The text's weight(1f) takes the width left over after this spacer and
                        // the arrow. The arrow therefore stays pinned at the right edge however
                        // long the copy is.
                        HSpacer(15.dp)
                        CommonIcon(
                            icon = R.mipmap.right_arrow,
                            modifier = Modifier.size(5.dp, 8.dp),
                            color = theme.primaryColor
                        )
                    }
                    VSpacer(4.dp)
                    DetailItem("领取时间：${StringUtils.returnNullIfEmpty(entity.createdTime)}")
                    DetailItem("回传时间：${StringUtils.returnNullIfEmpty(entity.passBackTime)}")

                    // applyInfo is a JSON array of submitted form fields
                    if (!entity.applyInfo.isNullOrEmpty()) {
                        // Parsed again each time this item recomposes. Each element becomes a
                        // ProjectSubmitFromItem whose columnType picks how it is drawn below.
                        val list = JSON.parseArray(entity.applyInfo)
                            .toJavaList(ProjectSubmitFromItem::class.java)
                        for (i in list) {
                            VSpacer(4.dp)
                            // MEDIUM, IMAGE and FILE get their own layouts. Any other type,
                            // including null, falls to the plain "name：value" line.
                            when (i.columnType) {
                                "MEDIUM" -> {
                                    // A null value draws nothing for a MEDIUM field. A non-JSON
                                    // value is shown as plain text under the field name.
                                    i.columnValue?.let {
                                        if (it.isJson()) {
                                            // If parsing yields null, the let body is skipped and
                                            // the field draws nothing.
                                            JSON.parseObject(
                                                it,
                                                Medium::class.java
                                            )?.let {
                                                DetailCopyItem("${i.columnName}：${it.mediumPlatformName}")
                                                DetailCopyItem("媒体平台粉丝：${it.followerCountTypeDesc}")
                                                DetailCopyItem("媒体账户名称：${it.displayName}")
                                                DetailCopyItem("媒体平台主页截图：")
                                                GlideNetworkImage(
                                                    url = it.screenshotPic
                                                        .toCompleteUrl(),
                                                    modifier = Modifier
                                                        .size(85.dp)
                                                        .clickable {
                                                            // Here it is the parsed Medium from the inner let,
                                                            // not the raw string from the outer one. The
                                                            // screenshot path is completed again at tap time and
                                                            // handed to showViewer.
                                                            it.screenshotPic
                                                                .toCompleteUrl().showViewer()
                                                        }
                                                )
                                                VSpacer(8.dp)
                                                DetailCopyItem("媒体平台主页链接：${it.homepageLink}")
                                            }

                                        } else {
                                            DetailCopyItem(
                                                "${i.columnName}：$it"
                                            )
                                        }
                                    }
                                }

                                "IMAGE" -> {
                                    // A null value loads an empty URL into the 85dp thumbnail, but
                                    // the label is still drawn.
                                    DetailCopyItem("${i.columnName}：")
                                    VSpacer(8.dp)
                                    GlideNetworkImage(
                                        url = i.columnValue?.toCompleteUrl() ?: "",
                                        modifier = Modifier
                                            .size(85.dp)
                                            .clickable {
                                                // A null value, or a null result from toCompleteUrl,
                                                // leaves the let without opening the viewer.
                                                i.columnValue.let {
                                                    if (it != null) {
                                                        (it.toCompleteUrl() ?: return@let).showViewer()
                                                    }
                                                }
                                            }
                                    )
                                }

                                "FILE" -> {
                                    // The visible text is "name：value". clickBuilder tags the
                                    // value text with "link" and styleBuilder underlines that same
                                    // text in 80%-alpha primary colour.
                                    SelectionContainer {
                                        Text(
                                                    "${i.columnName}：${i.columnValue}"
                                                        .toAnnotatedStringBuilder().clickBuilder(
                                                    "link",
                                                    onClick = {
                                                        if (i.columnValue != null) {
                                                            // Opens the completed URL through
                                                            // Tool.openExternalWeb, but only when the value is
                                                            // non-null. A null value is still displayed as the
                                                            // text "null" because of toString, and tapping it
                                                            // does nothing.
                                                            Tool.openExternalWeb(
                                                                getActivity(),
                                                                i.columnValue.toString().toCompleteUrl()
                                                            )
                                                        }

                                                    },
                                                    i.columnValue.toString()
                                                ).styleBuilder(
                                                SpanStyle(
                                                    color = theme.primaryColor
                                                        .copy(alpha = .8f),
                                                    textDecoration = TextDecoration.Underline
                                                ),
                                                i.columnValue.toString()
                                            ).toAnnotatedString(),
                                            fontSize = 12.sp
                                        )
                                    }
                                }

                                else -> {
                                    // Fallback for any other columnType. A null value prints as
                                    // "null" through string interpolation.
                                    DetailCopyItem("${i.columnName}：${i.columnValue}")
                                }
                            }

                        }
                    }
                    // Bottom spacing inside the card, after the last field.
                    VSpacer(10.dp)
                }
            }
        }


    }
}
