/*
 * Shows one project's history of submitted proof records as a paged list, with a filter sheet and
 * an Excel export action. The project id is read from the launching intent into the model, and the
 * list box then pulls pages through model.getLogList. Each record's applyInfo JSON is parsed into
 * form fields, and each field is drawn according to its column type. The filter sheet writes its
 * chosen values into the model's state fields before it asks for a fresh load. The export flow is
 * built from a date-range sheet, a loading dialog and a copy-or-open dialog, which are chained
 * through callbacks.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONArray
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.clickBuilder
import com.belneno.baseui.utils.styleBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.Tool
import com.belneno.common.isJson
import com.belneno.common.showToast
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.Medium
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem
import com.solmerio.android.promotion.enums.BackfillStatus
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showSureDialog
import com.solmerio.android.promotion.ext.showViewer
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.DateFilterBottomSheet
import com.solmerio.android.promotion.utils.StringUtils

/**
 * 项目回收历史记录列表
 */
class ProjectBackFillLogActivity : SuperActivity() {
    /**
     * Holds the list, the paging flag, the project id and the current filter values that the
     * screen reads and writes; it is a plain field, so it lives exactly as long as this activity
     * instance.
     */
    val model: ProjectBackFillLogModel = ProjectBackFillLogModel()

    /**
     * Left empty because all interaction is wired up inside ContentUI.
     */
    override fun onInitEvent() {
    }

    /**
     * Takes the project id from the query of the intent's data URI, so a URI ending in ?id=42
     * stores "42"; a missing URI or parameter shows a toast and closes the screen.
     */
    override fun onInitData() {
        // The safe call means an intent without data also yields null, so both cases fall into the
        // same error branch.
        val id = intent.data?.getQueryParameter("id")
        if (id == null) {
            showToast(this,"项目ID异常")
            // The return stops execution after finish so that the model never receives a null id.
            finish()
            return
        }
        // Stored in the model's state, where ContentUI later reads it to pass into the filter
        // sheet.
        model.projectId.value = id
    }

    /**
     * Builds the title bar with export, the header row with the filter chip, and the record list,
     * plus the filter sheet while it is open.
     */
    @Composable
    override fun ContentUI() {
        // One state object is shared by the list box and the filter callback; every load's
        // completion callback calls completeRefreshAndLoad on it to end the indicator.
        val state = rememberRefreshAndLoadState()
        val theme = LocalTheme.current
        val coroutineScope = rememberCoroutineScope()
        // The flag uses remember rather than rememberSaveable, so it survives recomposition but
        // not a configuration change.
        var showFilter = remember { mutableStateOf(false) }
        Column(
            modifier = Modifier
        ) {
            // The right-hand action installs a date-range sheet through setExpandCompose; its
            // onDismissRequest clears it again by passing an empty composable.
            AppTitleBar(
                "历史凭证",
                "导出Excel",
                onRightClick = {
                    setExpandCompose {
                        // Choosing a range shows a loading dialog, and the export callback
                        // dismisses that dialog first, whatever the result.
                        DateFilterBottomSheet(
                            title = "导出Excel",
                            onSelected = { startTime, endTime ->
                                val loadingD = showLoading("正在导出，请等待...")
                                model.exportApplyLogByUser(
                                    startTime = startTime,
                                    endTime = endTime,
                                ) { result, desc ->
                                    loadingD.dismiss()
                                    // On success desc is treated as a file path: Copy puts the
                                    // completed URL on the clipboard and Open hands it to an
                                    // external browser, and both do nothing when desc is null.
                                    if (result){
                                        showSureDialog(
                                            content = "如何处理文件？",
                                            cancelText = "复制",
                                            submitText = "打开",
                                            canClose = true,
                                            onCancel = {
                                                if (desc != null) Tool.copyToClipboard(activity,desc.toCompleteUrl())
                                            },
                                            onSubmit = {
                                                if (desc != null) Tool.openExternalWeb(activity,desc.toCompleteUrl())
                                            }
                                        )
                                    }else{
                                        // On failure desc carries the message that is shown to the
                                        // user.
                                        showToast(desc)
                                    }

                                }

                            },
                            confirmText = "确认导出",
                            onDismissRequest = {
                                setExpandCompose { }
                            }
                        )
                    }
                },
            )
            VSpacer(16.dp)
            VCenterRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
            ) {
                Text(
                    "提交凭证记录",
                    color = theme.titleTextColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The weighted spacer takes up the leftover width, which pushes the filter chip to
                // the row's end.
                Spacer(Modifier.weight(1f))
                VCenterRow(
                    modifier = Modifier
                        .background(theme.backgroundColor, RoundedCornerShape(50.dp))
                        .padding(horizontal = 14.dp, vertical = 1.dp)
                        .clickable {
                            // Setting the flag causes the FilterBottomSheet block at the end of
                            // ContentUI to be composed.
                            showFilter.value = true
                        }
                ) {
                    Text(
                        "筛选",
                        color = theme.contentTextColor,
                        fontSize = 12.sp,
                    )
                    HSpacer(3.dp)
                    CommonIcon(
                        draw = R.mipmap.down_arrow,
                        modifier = Modifier.size(12.dp),
                        tint = theme.tipsTextColor
                    )
                }
            }
            // The box asks for pages with isRefresh, reads hasMore from the model on each check,
            // and keys every row by the record's id so rows keep their identity when the list
            // changes.
            ThemeRefreshAndLoadBox(
                list = model.list,
                onRefreshAndLoad = { isRefresh ->
                    model.getLogList(isRefresh) {
                        // Runs once the model has finished loading and stops the refresh or
                        // load-more indicator.
                        state.completeRefreshAndLoad()
                    }
                },
                state = state,
                hasMore = { model.hasMore },
                key = { index ->
                    model.list[index].id
                }
            ) { index ->
                val item = model.list[index]
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                        .background(
                            theme.backgroundColor,
                            RoundedCornerShape(8.dp)
                        )
                        .padding(16.dp)
                ) {
                    VCenterRow {
                        // Maps the raw status code to an enum entry that supplies the display name
                        // and drives the colour choice.
                        val status = BackfillStatus.fromCode(item.status)
                        Text(
                            status.displayName,
                            color = theme.titleTextColor,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(Modifier.weight(1f))
                        // SUCCESS takes the success colour and FAIL the error colour; every other
                        // status falls through to the warning colour.
                        val mainColor = when (status) {
                            BackfillStatus.SUCCESS -> theme.successColor
                            BackfillStatus.FAIL -> theme.errorColor
                            else -> theme.warningColor
                        }
                        // The badge repeats the status name on the same colour at 10% alpha; the
                        // inline when must stay in step with mainColor or the background and text
                        // colours will disagree.
                        Text(
                            status.displayName,
                            modifier = Modifier
                                .background(
                                    when (status) {
                                        BackfillStatus.SUCCESS -> theme.successColor
                                        BackfillStatus.FAIL -> theme.errorColor
                                        else -> theme.warningColor
                                    }.copy(alpha = 0.1f),
                                    RoundedCornerShape(
                                        8.dp
                                    )
                                )
                                .padding(10.dp, 2.dp),
                            color = mainColor,
                            fontSize = 14.sp,
                            fontStyle = FontStyle.Italic,
                            fontWeight = FontWeight.Medium
                        )
                    }
                    // These nested providers set the default text colour and a 12sp style for
                    // every Text below them that does not override those values.
                    CompositionLocalProvider(LocalContentColor provides theme.contentTextColor) {
                        CompositionLocalProvider(LocalTextStyle provides TextStyle.Default.copy(fontSize = 12.sp)) {
                            // Parsing is skipped when the string is empty, so a record without
                            // form data shows only its backfill pair, time and remark.
                            if (item.applyInfo.isNotEmpty()) {
                                val array: JSONArray = JSON.parseArray(item.applyInfo)
                                // Each array element is mapped to a ProjectSubmitFromItem in
                                // order, the index is ignored, and a 16dp gap comes before every
                                // field.
                                array.toJavaList(ProjectSubmitFromItem::class.java).forEachIndexed { _, formItem ->
                                    VSpacer(16.dp)
                                    // The column type picks the layout: IMAGE, FILE and MEDIUM
                                    // have their own layouts, and any other type shows a plain
                                    // "name：value" line.
                                    when (formItem.columnType) {
                                        "IMAGE" -> {
                                            Text("${formItem.columnName}：")
                                            VSpacer(8.dp)
                                            // A null value loads an empty URL; tapping opens the
                                            // viewer only when the value is non-null.
                                            GlideNetworkImage(
                                                formItem.columnValue?.toCompleteUrl() ?: "",
                                                Modifier
                                                    .size(85.dp)
                                                    .clickable {
                                                        formItem.columnValue?.toCompleteUrl()?.let { url ->
                                                            url.showViewer()
                                                        }
                                                    }
                                            )
                                        }

                                        "FILE" -> {
                                            // Only the value part of "name：value" is made
                                            // clickable under the tag "link" and underlined; a
                                            // null value prints as "null" and the click then does
                                            // nothing.
                                            val annotatedString = "${formItem.columnName}：${formItem.columnValue}"
                                                .toAnnotatedStringBuilder()
                                                .clickBuilder(
                                                    "link",
                                                    {
                                                        if (formItem.columnValue != null) {
                                                            Tool.openExternalWeb(
                                                                activity,
                                                                formItem.columnValue.toString().toCompleteUrl()
                                                            )
                                                        }
                                                    },
                                                    formItem.columnValue.toString()
                                                )
                                                .styleBuilder(
                                                    SpanStyle(
                                                        color = theme.primaryColor.copy(alpha = 0.8f),
                                                        textDecoration = TextDecoration.Underline
                                                    ),
                                                    formItem.columnValue.toString()
                                                )
                                                .toAnnotatedString()
                                            Text(annotatedString)
                                        }

                                        "MEDIUM" -> {
                                            // A null MEDIUM value draws nothing for this field
                                            // beyond the spacer that is added before every field.
                                            val columnValue = formItem.columnValue
                                            if (columnValue != null) {
                                                // the value is either a serialized Medium or plain text
                                                if (columnValue.isJson()) {
                                                    // A JSON value is read as a Medium, whose platform,
                                                    // follower description, account name, homepage
                                                    // screenshot and homepage link are shown as separate
                                                    // lines.
                                                    val medium = JSON.parseObject(columnValue, Medium::class.java)
                                                    if (medium != null) {
                                                        Text("${formItem.columnName}：${medium.mediumPlatformName}")
                                                        VSpacer(16.dp)
                                                        Text("媒体平台粉丝：${medium.followerCountTypeDesc}")
                                                        VSpacer(16.dp)
                                                        Text("媒体账户名称：${medium.displayName}")
                                                        VSpacer(16.dp)
                                                        Text("媒体平台主页截图：")
                                                        VSpacer(8.dp)
                                                        GlideNetworkImage(
                                                            medium.screenshotPic.toCompleteUrl(),
                                                            Modifier
                                                                .size(85.dp)
                                                                .clickable {
                                                                    // Tapping the screenshot opens the completed URL in
                                                                    // the image viewer.
                                                                    medium.screenshotPic.toCompleteUrl().showViewer()
                                                                }
                                                        )
                                                        VSpacer(16.dp)
                                                        Text("媒体平台主页链接：${medium.homepageLink}")
                                                    }
                                                } else {
                                                    // A value that is not JSON is shown as plain text
                                                    // next to the column name.
                                                    Text("${formItem.columnName}：$columnValue")
                                                }
                                            }
                                        }

                                        else -> {
                                            Text("${formItem.columnName}：${formItem.columnValue}")
                                        }
                                    }
                                }
                            }
                            // The backfill line appears only when both the name and the value are
                            // non-empty, so a half-filled pair is hidden completely.
                            if (!item.backfillName.isNullOrEmpty() && !item.backfillValue.isNullOrEmpty()) {
                                VSpacer(16.dp)
                                Text(
                                    "${StringUtils.returnNullIfEmpty(item.backfillName)}：${
                                        StringUtils.returnNullIfEmpty(item.backfillValue)
                                    }"
                                )
                            }
                            VSpacer(16.dp)
                            // The submission time is shown for every record, after a 16dp gap.
                            Text("提交时间：${item.createdTime}")
                            // A non-empty audit remark is drawn in its own full-width box on the
                            // surface colour, in the title colour.
                            if (!item.auditRemark.isNullOrEmpty()) {
                                VSpacer(16.dp)
                                Text(
                                    item.auditRemark ?: "",
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(theme.surfaceColor, RoundedCornerShape(8.dp))
                                        .padding(12.dp),
                                    color = theme.titleTextColor,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                    }

                }
            }
        }
        // The sheet starts from the model's current filter values, so reopening it shows what is
        // already applied.
        if (showFilter.value) {
            // On selection the four filter values are stored first, refreshing is set so the
            // indicator shows, and then a refresh load starts from the first page; dismissing only
            // clears the flag.
            FilterBottomSheet(
                title = "筛选",
                projectId = model.projectId.value,
                onSelected = { status,start,end ,code ->
                    model.status.value = status
                    model.startTime.value = start
                    model.endTime.value = end
                    model.promotionCode.value = code
                    state.refreshing.value = true
                    model.getLogList(true){
                        state.completeRefreshAndLoad()
                    }
                },
                initStatus = model.status.value,
                initStartTime = model.startTime.value,
                initEndTime = model.endTime.value,
                initPromotionCode = model.promotionCode.value,
                onDismissRequest = {
                    showFilter.value = false
                }
            )
        }
    }

}
