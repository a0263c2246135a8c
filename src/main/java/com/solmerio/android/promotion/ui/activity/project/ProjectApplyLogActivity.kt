/*
 * Shows a refreshable, pageable list of application records for one project, with an optional
 * date-range filter. onInitData reads the project id from the launching intent's query string into
 * the shared model, or closes the screen if there is none. ContentUI draws model.list through
 * ThemeRefreshAndLoadBox and forwards its refresh/load callback to model.getLogList, which reports
 * back so the box's state can be completed. Each record's applyInfo JSON is parsed into form
 * fields, and each field is drawn according to its column type next to a colored status badge.
 * Picking dates in the bottom sheet writes them into the model's startTime and endTime and forces
 * a fresh load.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alibaba.fastjson2.JSON
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.clickBuilder
import com.belneno.baseui.utils.darken
import com.belneno.baseui.utils.styleBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.Tool
import com.belneno.common.file.FileTool
import com.solmerio.android.promotion.entity.Medium
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem
import com.solmerio.android.promotion.enums.ApplyStatus
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ext.showViewer
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.DateFilterBottomSheet

/**
 * Screen whose content is built in ContentUI and whose setup runs in onInitData, both hooks
 * supplied by SuperActivity.
 */
class ProjectApplyLogActivity : SuperActivity() {
    /**
     * Single model instance shared by the list, the filter sheet and onInitData; it holds the
     * records, paging flag, date range and project id that the UI reads.
     */
    private val model = ProjectApplyLogModel()

    @Composable
    override fun ContentUI() {
        val state = rememberRefreshAndLoadState()
        val theme = LocalTheme.current
        // Controls whether the date filter sheet is shown; the title bar's right action sets it
        // and the sheet's dismiss callback clears it.
        val showFilter = remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()

        Column {
            AppTitleBar(title = "申请记录", rightText = "筛选", onRightClick = {
                showFilter.value = true
            })

            // hasMore is passed as a lambda so the box reads the model's current value at check
            // time rather than a value captured at composition.
            ThemeRefreshAndLoadBox(
                list = model.list,
                hasMore = { model.hasMore },
                state = state,
                onRefreshAndLoad = { model.getLogList(it) { state.completeRefreshAndLoad() } },
                key = { model.list[it].id }
            ) { index ->
                val item = model.list[index]
                // applyInfo is a JSON array of form entries; it is parsed again each time this row
                // composes, so every entry's columnType, columnName and columnValue come from the
                // record itself.
                val formInfoList =
                    JSON.parseArray(item.applyInfo).toJavaList(ProjectSubmitFromItem::class.java)
                // The first padding sits outside the background and acts as a margin between
                // cards, while the second padding sits inside the rounded background as the card's
                // inner spacing.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                        .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // weight(1f) lets the text column take all width left over after the status
                    // badge, so the badge stays at the right edge.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // These two providers give every Text below a shared content color and a
                        // 12sp size, so the individual Text calls don't set them.
                        CompositionLocalProvider(LocalContentColor provides theme.contentTextColor) {
                            CompositionLocalProvider(LocalTextStyle provides TextStyle.Default.copy(fontSize = 12.sp)) {
                                Text("所属项目：${item.projectName}")
                                formInfoList.forEachIndexed { _, it ->
                                    VSpacer(16.dp)
                                    // The column type decides the layout: IMAGE shows a thumbnail,
                                    // FILE a tappable file name, MEDIUM a block of account
                                    // details, and any other type a single name-and-value line.
                                    when (it.columnType) {
                                        "IMAGE" -> {
                                            Text("${it.columnName}：")
                                            VSpacer(8.dp)
                                            // When columnValue is null the image gets an empty
                                            // URL, while the click handler below does nothing,
                                            // because the viewer is only opened for a non-null
                                            // value.
                                            GlideNetworkImage(
                                                url = it.columnValue?.toCompleteUrl() ?: "",
                                                modifier = Modifier
                                                    .size(85.dp)
                                                    .clickable {
                                                        it.columnValue?.toCompleteUrl()
                                                            ?.let { it1 -> it1.showViewer() }
                                                    }
                                            )
                                        }

                                        "FILE" -> {
                                            val fileName =
                                                FileTool.getUrlFileName(it.columnValue)
                                            // Only the fileName substring is made clickable under
                                            // the tag link and styled as an underlined link at 80%
                                            // opacity of the primary color; the column label
                                            // before it stays plain text.
                                            val fileText = "${it.columnName}：${fileName}".toAnnotatedStringBuilder(
                                            ).clickBuilder(
                                                "link", {
                                                    // Without a value there is nothing to open, so a tap
                                                    // on the file name is ignored.
                                                    if (it.columnValue != null) {
                                                        Tool.openExternalWeb(
                                                            activity,
                                                            it.columnValue.toString().toCompleteUrl()
                                                        )
                                                    }
                                                },
                                                fileName
                                            ).styleBuilder(
                                                SpanStyle(
                                                    color = theme.primaryColor.copy(0.8f),
                                                    textDecoration = TextDecoration.Underline
                                                ), fileName
                                            ).toAnnotatedString()
                                            Text(
                                                fileText
                                            )
                                        }

                                        "MEDIUM" -> {
                                            // columnValue holds a JSON object for the medium; if
                                            // it is null, medium is null and nothing for this
                                            // field is drawn, not even its column name.
                                            val medium = it.columnValue?.let { v ->
                                                JSON.parseObject(v, Medium::class.java)
                                            }
                                            // Inside run, this is the parsed Medium while it still
                                            // refers to the form entry, which is why the label
                                            // uses it.columnName.
                                            medium?.run {
                                                Text("${it.columnName}：${this.mediumPlatformName}")
                                                VSpacer(16.dp)
                                                Text("媒体平台粉丝：${this.followerCountTypeDesc}")
                                                VSpacer(16.dp)
                                                Text("媒体账户名称：${this.displayName}")
                                                VSpacer(16.dp)
                                                Text("媒体平台主页截图：")
                                                VSpacer(8.dp)
                                                GlideNetworkImage(
                                                    url = this.screenshotPic.toCompleteUrl(),
                                                    modifier = Modifier
                                                        .size(85.dp)
                                                        .clickable {
                                                            this.screenshotPic.toCompleteUrl().showViewer()
                                                        }
                                                )
                                                VSpacer(16.dp)
                                                Text("媒体平台主页链接：${this.homepageLink}")
                                            }
                                        }

                                        else -> {
                                            Text("${it.columnName}：${it.columnValue}")
                                        }
                                    }
                                }
                                // The spacer is placed inside the check so an empty or missing
                                // remark leaves no extra gap.
                                item.auditRemark.let {
                                    if (!it.isNullOrEmpty()) {
                                        VSpacer(16.dp)
                                        Text("备注：${it}")
                                    }
                                }
                                VSpacer(16.dp)
                                Text("申请时间：${item.createdTime}")
                            }
                        }
                    }
                    VCenterRow {
                        // The status code is mapped to an ApplyStatus, which supplies both the
                        // badge text and the choice of colors below.
                        val status = ApplyStatus.fromCode(item.status)
                        val text = status.displayName
                        // Text color per status, for example PASS uses successColor and RISK uses
                        // warningColor darkened by 0.2; the else branch covers any other status
                        // with the primary color.
                        val color = when(status){
                            ApplyStatus.WAIT -> theme.warningColor
                            ApplyStatus.PASS -> theme.successColor
                            ApplyStatus.STOP -> theme.contentTextColor
                            ApplyStatus.INVALID -> theme.contentTextColor
                            ApplyStatus.RISK -> theme.warningColor.darken(0.2f)
                            ApplyStatus.FAILED -> theme.errorColor
                            else -> theme.primaryColor
                        }
                        // The badge background reuses the same color as the text at 10% alpha,
                        // giving a tinted pill; for PASS that is successColor at alpha 0.1 behind
                        // successColor text.
                        val backColor = when(status){
                            ApplyStatus.WAIT -> theme.warningColor.copy(0.1f)
                            ApplyStatus.PASS -> theme.successColor.copy(0.1f)
                            ApplyStatus.STOP -> theme.contentTextColor.copy(0.1f)
                            ApplyStatus.INVALID -> theme.contentTextColor.copy(0.1f)
                            ApplyStatus.RISK -> theme.warningColor.darken(0.2f).copy(0.1f) // 加深风险申请的颜色
                            ApplyStatus.FAILED -> theme.errorColor.copy(0.1f)
                            else -> theme.primaryColor.copy(0.1f)
                        }
                        Text(
                            text = text,
                            color = color,
                            fontSize = 14.sp,
                            fontStyle = FontStyle.Italic,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier
                                .background(
                                    backColor,
                                    RoundedCornerShape(8.dp)
                                )
                                .padding(horizontal = 10.dp, vertical = 2.dp)
                        )
                    }
                }
            }
        }
        // Composed outside the list Column so the sheet is not laid out as part of the list
        // content.
        if (showFilter.value) {
            DateFilterBottomSheet(
                title = "订单筛选",
                onSelected = { startDate, endDate ->
                    model.startTime.value = startDate
                    model.endTime.value = endDate
                    state.refreshing.value = true
                    model.getLogList(true) { state.completeRefreshAndLoad() }
                },
                initStartTime = model.startTime.value,
                initEndTime = model.endTime.value,
                onDismissRequest = { showFilter.value = false }
            )
        }
    }

    override fun onInitEvent() {}

    /**
     * Reads the id query parameter from the intent URI; if the URI or the parameter is missing, a
     * toast is shown and the activity finishes.
     */
    override fun onInitData() {
        // The let lambda ends in an assignment and so yields Unit, not null, which means the run
        // branch only runs when data or the id is null.
        intent.data?.getQueryParameter("id")?.let {
            model.projectId.value = it
        } ?: run {
            showToast("项目ID异常")
            finish()
            return
        }

    }
}
