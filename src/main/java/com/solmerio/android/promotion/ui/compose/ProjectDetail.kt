/*
 * Builds the Compose views for a project's detail page: a list of notices that shows read markers,
 * a section renderer picked by a key string, and a notice page shown as HTML. Notices are marked
 * read with ReadRecord.read(1, id), and its callback either updates local state or tells the
 * caller to refresh. ProjectInfo turns price entries into rows of strings for DynamicTable and
 * turns same-type entries into ProjectBasicInfo cards. Otherwise it draws each ProjectDetailsInfo
 * inside an expandable item according to its content type. Tapped links in cards and HTML open
 * through Utils.toActivity.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.DKVideoPlayer
import com.belneno.baseui.component.EmptyView
import com.belneno.baseui.component.GlideNetworkCropImage
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.HtmlFragmentView
import com.belneno.baseui.component.ThemeExpandableItem
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.HttpFileCacheManager
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.database.entity.ReadRecord
import com.solmerio.android.promotion.entity.project.ProjectBasicInfo
import com.solmerio.android.promotion.entity.project.ProjectDetailsInfo
import com.solmerio.android.promotion.entity.project.ProjectDetailsNotice
import com.solmerio.android.promotion.entity.project.ProjectHomeDetails
import com.solmerio.android.promotion.enums.ContentType
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.js.JS
import com.solmerio.android.promotion.utils.Utils

/**
 * 数据结算
 */
@Composable
fun ProjectDataSettlement(
    list: List<ProjectDetailsNotice>?,
    onClick: () -> Unit = {}
) {
    val theme = Theme.theme.value
    // Ids marked read during this composition, kept across recompositions, so the red dot can
    // vanish before the caller reloads the list with a new isRead value.
    val readList = remember { mutableStateListOf<String?>() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.surfaceColor)
            .verticalScroll(rememberScrollState())
            .padding(10.dp), contentAlignment = Alignment.TopStart
    ) {
        // A null or empty list shows the placeholder and returns from the Box content, so the
        // Column below is never built.
        if (list.isNullOrEmpty()) {
            EmptyView(Modifier.height(200.dp), true, "暂无公告~")
            return@Box
        }
        Column(
            Modifier.fillMaxWidth()
        ) {
            list.forEach {
                val id = it.id
                VCenterRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                        .padding(12.dp)
                        .clickable {
                            // Only unread notices (isRead == 0) that have an id are reported. The
                            // callback first records the id locally and then calls onClick. Until
                            // the list is reloaded, isRead stays 0, so another tap reports the
                            // same id again.
                            if (it.isRead == 0 && id != null) {
                                ReadRecord.read(1, id) {
                                    readList.add(id)
                                    onClick()
                                }
                            }
                            // Navigation does not wait for the read callback. A notice without a
                            // jumpLink is only marked read and opens nothing.
                            val jumpLink = it.jumpLink
                            if (jumpLink == null) return@clickable
                            Utils.toActivity(jumpLink)
                        }) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            text = it.title ?: "", color = theme.titleTextColor,
                            fontWeight = FontWeight.SemiBold, fontSize = 16.sp,
                        )
                        VSpacer(4.dp)
                        Text(
                            text = it.content ?: "", color = theme.contentTextColor.copy(.9f),
                            fontWeight = FontWeight.Normal, fontSize = 13.sp, lineHeight = 16.sp
                        )
                        VSpacer(2.dp)
                        Text(
                            text = it.createdTime ?: "", color = theme.tipsTextColor,
                            fontWeight = FontWeight.Normal, fontSize = 11.sp, lineHeight = 14.sp
                        )
                    }
                    // The dot is shown only when the notice is unread and its id is not in
                    // readList. For example, isRead 0 with its id already tapped hides the dot;
                    // isRead 1 never shows it.
                    if (it.isRead == 0 && !readList.contains(it.id)) {
                        Spacer(
                            modifier = Modifier
                                .size(5.dp)
                                .clip(RoundedCornerShape(5.dp))
                                .background(Color.Red)
                        )
                        HSpacer(6.dp)
                    }
                    // The arrow appears for the same condition under which a tap navigates, a
                    // non-null jumpLink.
                    if (it.jumpLink != null) {
                        CommonIcon(R.mipmap.right_arrow, Modifier.size(12.dp), theme.tipsTextColor)
                    }
                }
                VSpacer(8.dp)
            }
        }
    }
}

/**
 * The key picks the sections: "INFO" draws the price table, if any, followed by the itemList
 * sections, "RELATED_RECOMMEND" draws only the recommendation cards, and any other key draws only
 * the itemList sections.
 */
@Composable
fun ProjectInfo(key: String, project: ProjectHomeDetails, itemList: List<ProjectDetailsInfo>) {
    val theme = LocalTheme.current
    Column {
        // 项目价格
        if (key == "INFO") {
            val list = project.priceList
            if (!list.isNullOrEmpty()) {
                val data = ArrayList<List<String>>()
                list.forEach {
                    // A taskType of 1 shows projectTask unchanged. Every other type gets the
                    // "[tag]" prefix in front of its text.
                    val projectTask = if (it.taskType == 1) {
                        it.projectTask.toString()
                    } else {
                        "[tag]" + it.projectTask
                    }
                    // Price and unit are joined with no separator, so price 5 with unit "/day"
                    // gives "5/day", and a null unit adds nothing.
                    val price = "${it.price}${it.priceUnit ?: ""}"
                    // Null cycles become empty strings, so each row always has four cells, in the
                    // same order as the four headers.
                    val dataCycle = "${it.dataCycle ?: ""}"
                    val settlementCycle = "${it.settlementCycle ?: ""}"
                    data.add(listOf(projectTask, price, dataCycle, settlementCycle))
                }
                // 表头和表体数据
                val tableData = TableData(
                    listOf("任务", "价格", "数据周期", "结算周期"),
                    data
                )
                HCenterColumns(
                    Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                ) {
                    VCenterRow {
                        GlideNetworkImage(
                            "client/res/icon/project/info_price.png".toCompleteUrl(),
                            Modifier.size(17.dp),
                            ColorFilter.tint(theme.primaryColor)
                        )
                        HSpacer(8.dp)
                        Text(
                            text = "项目价格", color = theme.titleTextColor,
                            fontWeight = FontWeight.SemiBold, fontSize = 16.sp,
                        )
                        // The weighted spacer takes the remaining width, which keeps the icon and
                        // title at the start of the row.
                        Spacer(Modifier.weight(1f))
                    }
                    // 表格
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp, bottom = 4.dp)
                    ) {
                        // The clip comes before the border, so table content is cut to the same
                        // 8dp rounded corners the border draws.
                        DynamicTable(
                            tableData,
                            Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .border(
                                    .5.dp,
                                    theme.tipsTextColor.copy(alpha = .3f),
                                    RoundedCornerShape(8.dp)
                                ),
                        )
                    }
                }
                // This divider is drawn only when the price table is drawn.
                HLine(Modifier.padding(horizontal = 16.dp, vertical = 0.dp))
            }
        }
        // 推荐
        if (key == "RELATED_RECOMMEND") {
            VSpacer(8.dp)
            val list = project.sameTypeList
            list?.forEach {
                // Copies the displayed fields into a new ProjectBasicInfo, with channelNames used
                // as tags, so the shared ProjectItem card can render it. Fields not copied keep
                // the defaults of ProjectBasicInfo.
                val item = ProjectBasicInfo()
                item.id = it.id
                item.price = it.price
                item.projectIcon = it.projectIcon
                item.projectName = it.projectName
                item.maxRevenue = it.maxRevenue
                item.tags = it.channelNames
                Column(Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
                    ProjectItem(item)
                }
            }
            // This divider is drawn even when sameTypeList is null or empty.
            HLine(Modifier.padding(horizontal = 16.dp, vertical = 0.dp))
        } else {
            itemList.forEach {
                // A missing icon falls back to a local resource id instead of a URL.
                val icon = it.icon?.toCompleteUrl() ?: R.mipmap.icon_require
                ThemeExpandableItem(icon, it.name ?: "", it.id) {
                    // The when has no else branch, so a type matching none of the four ContentType
                    // values leaves the expanded body empty.
                    when (it.type) {
                        ContentType.TEXT.type, ContentType.LINK.type -> {
                            // Text and link content are both rendered as HTML with a default font
                            // size of 15. Tapped links open through Utils.toActivity, and the
                            // handler returns true even when url is null.
                            HtmlFragmentView(
                                it.content ?: "", js = JS(getActivity()), setupWebSettings = {
                                    it.defaultFontSize = 15
                                }, onClickLink = { type, url ->
                                    url?.let { Utils.toActivity(url) }
                                    true
                                }
                            )
                        }

                        ContentType.IMAGE.type -> {
                            // A null content becomes an empty image URL. FillWidth with
                            // wrapContentHeight lets the image height follow its aspect ratio at
                            // full width.
                            GlideNetworkCropImage(
                                imageUrl = it.content?.toCompleteUrl() ?: "",
                                Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                contentScale = ContentScale.FillWidth,
                                crossfade = false
                            )
                        }

                        ContentType.VIDEO.type -> {
                            // The video URL is passed through the cache proxy, so playback reads
                            // from HttpFileCacheManager's proxy address instead of the remote
                            // address.
                            val proxyUrl = HttpFileCacheManager.cacheProxy
                                .getProxyUrl(it.content?.toCompleteUrl() ?: "")
                            // aspectRatio(16 / 9f) derives the player height from its width, for
                            // example 360dp wide gives 202.5dp tall.
                            DKVideoPlayer(
                                url = proxyUrl, title = it.name ?: "",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(16 / 9f)
                            )
                        }
                    }
                }
                HLine(Modifier.padding(horizontal = 16.dp, vertical = 0.dp))
            }
        }
    }
}

@Composable
fun ProjectNotice(list: List<ProjectDetailsNotice>?, onRefresh: () -> Unit = {}) {
    // Keyed on Unit, this effect runs only once, when ProjectNotice enters composition. Notices
    // that arrive in a later recomposition are not marked read. onRefresh can run once for each
    // notice that has an id.
    LaunchedEffect(Unit) {
        list?.forEach {
            // Notices without an id are skipped, because ReadRecord.read needs one.
            val id = it.id ?: return@forEach
            ReadRecord.read(1, id) {
                onRefresh()
            }
        }
    }
    Box(
        modifier = Modifier.verticalScroll(rememberScrollState()), contentAlignment = Alignment.TopStart
    ) {
        // A null or empty list shows the placeholder and returns early. The effect above has
        // already iterated nothing in that case.
        if (list.isNullOrEmpty()) {
            EmptyView(Modifier.height(200.dp), true, "暂无公告~")
            return@Box
        }
        Column(
            Modifier.fillMaxSize()
        ) {
            list.forEach {
                // Each notice's content is rendered as its own HTML fragment. The trailing lambda
                // is the link handler: it opens any non-null url and always returns true.
                HtmlFragmentView(
                    it.content ?: "", js = JS(getActivity())
                ) { type, url ->
                    url?.let { Utils.toActivity(url) }
                    true
                }
            }
        }
    }
}
