/*
 * Builds the Compose body of a video promotion detail screen. The upper part is a colored header
 * with the icon, names, dates, a pay-type row, a commission box and an optional blurb. Below it
 * come platform tabs, an optional cloud-link card and, for the selected platform, promotion cards
 * and HTML requirements. contentBody wraps VideoDetailsContent in a ColumnScope lambda that
 * receives PaddingValues, so the host supplies its insets and the header adds them to its top
 * padding. Tab selection and the QR bitmap are MutableState objects held by the caller, and
 * writing selectedTab recomposes the screen with another platform entry.
 */
package com.solmerio.android.promotion.ui.activity

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.HtmlFragmentView
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.ThemeTabsV3
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.parseHtml
import com.solmerio.android.promotion.entity.video.VideoDetailsInfo
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.js.JS
import com.solmerio.android.promotion.utils.Utils

/**
 * Holds everything one composition of the screen needs: the loaded details, the theme, and the
 * caller-owned selectedTab and qrCode states that survive recomposition because this object is
 * rebuilt on each call. The activity is passed on to child composables and to the JS bridge.
 */
private class VideoDetailsContent(
    private val details: VideoDetailsInfo,
    private val theme: Theme,
    private val selectedTab: MutableState<Int>,
    private val activity: VideoDetailsActivity,
    private val qrCode: MutableState<Bitmap?>,
) {
    /**
     * Lays out the whole screen in one full-size column: the header block first, then the tab and
     * platform section pulled up under it. Every optional block depends on a string or list being
     * non-empty, so missing data removes that block and leaves no empty card behind.
     */
    @Composable
    fun invoke(columnScope: ColumnScope, paddingValues: PaddingValues) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The header takes the host's top inset plus 16dp as its top padding, so it extends
            // under the bar area. For example, a 56dp inset gives 72dp of top padding.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF9E4846))
                    .padding(
                        start = 16.dp,
                        top = paddingValues.calculateTopPadding() + 16.dp,
                        end = 16.dp,
                        bottom = 16.dp,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The fixed 120dp height bounds both the icon and the text column next to it. It
                // is also what lets the weighted spacer below push the two time lines to the
                // bottom edge.
                Row(
                    modifier = Modifier
                        .height(120.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // With the full 120dp height and a 0.75 aspect ratio, the icon comes out 90dp
                    // wide and 120dp tall, with 8dp rounded corners.
                    GlideNetworkImage(
                        url = details.demandIcon,
                        modifier = Modifier.Companion
                            .clip(RoundedCornerShape(8.dp))
                            .fillMaxHeight()
                            .aspectRatio(0.75f),
                    )
                    HSpacer(12.dp)
                    Column(
                        modifier = Modifier
                            .fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = details.productName,
                            color = theme.backgroundColor,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        VSpacer(8.dp)
                        Text(
                            text = details.appName,
                            color = theme.backgroundColor,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                        )
                        // The weight spacer takes up whatever height the two name texts leave in
                        // the 120dp row. This pins the two time lines to the bottom of the row
                        // whatever the length of the names.
                        Spacer(modifier = Modifier.Companion.weight(1f))
                        // The first line shows details.expirationTime and the second shows
                        // details.expirationTimeEnd, each after its own fixed label.
                        Text(
                            text = "活动开始时间：${details.expirationTime}",
                            color = theme.backgroundColor,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                        )
                        VSpacer(4.dp)
                        Text(
                            text = "活动结束时间：${details.expirationTimeEnd}",
                            color = theme.backgroundColor,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                        )
                    }
                }
                VSpacer(12.dp)
                // The translucent panel uses the theme background color at 15% alpha over the
                // header color. It groups the pay-type row and the commission box, with a
                // half-alpha divider between them.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = theme.backgroundColor.copy(alpha = 0.15f),
                            shape = RoundedCornerShape(6.dp)
                        )
                        .padding(12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Passing null for both the interaction source and the indication makes the
                    // row clickable without a ripple. A tap does nothing unless payTypeInfo.desc
                    // is non-empty.
                    VCenterRow(
                        modifier = Modifier
                            .clickable(interactionSource = null, indication = null) {
                                if (details.payTypeInfo.desc.isNotEmpty()) {
                                    // The description is parsed as HTML for the dialog. The lambda
                                    // given to parseHtml forwards the value it receives to
                                    // Utils.toActivity.
                                    showInfoDialog(
                                        details.payTypeInfo.desc.parseHtml {
                                            Utils.toActivity(it)
                                        }
                                    )
                                }
                            }
                    ) {
                        VideoDetailsPayTypeRow(details, theme)
                    }
                    VSpacer(8.dp)
                    HLine(
                        color = theme.backgroundColor.copy(alpha = 0.5f)
                    )
                    VSpacer(8.dp)
                    // BoxWithConstraints gives CommissionBoxContent the measured width limits of
                    // the panel through its scope, and the scope is passed in as this.
                    BoxWithConstraints(
                        modifier = Modifier.Companion.fillMaxWidth()
                    ) {
                        CommissionBoxContent(details, theme).invoke(this)
                    }
                }
                // The blurb panel and the 12dp gap above it are composed only when productBlurb
                // has text.
                if (details.productBlurb.isNotEmpty()) {
                    VSpacer(12.dp)
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                color = theme.backgroundColor.copy(alpha = 0.15f),
                                shape = RoundedCornerShape(6.dp)
                            )
                            .padding(12.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The scroll state is remembered inside this conditional branch, so the
                        // scroll position is kept only while the blurb stays composed.
                        val scrollState = rememberScrollState()
                        Text(
                            text = "简介",
                            color = theme.backgroundColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        VSpacer(8.dp)
                        // The box is fixed at 85dp high and scrolls vertically. A blurb longer
                        // than that scrolls inside the panel instead of pushing the rest of the
                        // screen down.
                        Box(
                            contentAlignment = Alignment.TopStart,
                            modifier = Modifier
                                .height(85.dp)
                                .verticalScroll(scrollState)
                        ) {
                            Text(
                                text = details.productBlurb,
                                color = theme.backgroundColor,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal,
                            )
                        }
                    }
                }
                // The 25dp bottom gap, together with the 16dp bottom padding, leaves room for the
                // next column's -16dp offset. The tabs therefore overlap only the header's empty
                // bottom strip and not its panels.
                VSpacer(25.dp)
            }
            // A null platform list is treated as empty. The tabs then get no items, and the whole
            // per-platform section below is skipped.
            val playLetPlatformList = details.playletPlatformInfoList ?: emptyList()
            // The negative offset moves this column up by 16dp when drawn, without changing its
            // measured position. The tabs then sit over the bottom of the header.
            Column(
                modifier = Modifier.offset(y = (-16).dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The tab labels come from the platform names in list order, so a tab index equals
                // an index into playLetPlatformList. Selecting a tab writes it into the shared
                // state, and that write triggers recomposition.
                ThemeTabsV3(
                    selectedIndex = selectedTab.value,
                    tabItems = playLetPlatformList.map { it.playletPlatformName },
                    onSelectedIndexChange = {
                        selectedTab.value = it
                    }
                )
                // The cloud-link card appears only when cloudLink is non-empty, and it does not
                // depend on the selected tab.
                if (details.cloudLink.isNotEmpty()) {
                    VSpacer(16.dp)
                    // The outer horizontal padding is applied before the background, so the
                    // white-style card is inset 16dp from the screen edges. The inner 12dp padding
                    // then spaces its content.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .background(
                                color = theme.backgroundColor,
                                shape = RoundedCornerShape(8.dp)
                            )
                            .padding(12.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        VCenterRow(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            CopyLinkRowContent(theme, activity, details).invoke(this)
                        }
                        VSpacer(16.dp)
                        // The link is limited to one line with an ellipsis, so a long URL cannot
                        // grow the card. The copy row above is what gives access to the full
                        // value.
                        Text(
                            text = details.cloudLink,
                            color = theme.contentTextColor,
                            fontSize = 14.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            modifier = Modifier
                                .background(
                                    color = theme.surfaceColor,
                                    shape = RoundedCornerShape(8.dp)
                                )
                                .padding(16.dp)
                        )
                    }
                }
                if (playLetPlatformList.isNotEmpty()) {
                    VSpacer(16.dp)
                    // The selected index is read straight from the list, so selectedTab.value has
                    // to be between 0 and the list size minus 1 whenever the list is non-empty.
                    val playLetPlatformItem = playLetPlatformList[selectedTab.value]
                    // One emptiness check on promotionUrl disables both the promotion card and the
                    // QR-save card together.
                    val promotionUrlIsEmpty = playLetPlatformItem.promotionUrl.isEmpty()
                    // Platform "2" shows no promotion card
                    if (playLetPlatformItem.playletPlatformId != "2") {
                        // The promotion card and the requirements card below are both inside the
                        // platform-id check, so that platform shows neither of them.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp)
                                .background(
                                    color = theme.backgroundColor,
                                    shape = RoundedCornerShape(8.dp)
                                )
                                .padding(12.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            VCenterRow(
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                VideoDetailsRowSlot(
                                    theme = theme,
                                    selectedPlatformInfo = playLetPlatformItem,
                                    activity = activity
                                ).invoke(this)
                            }
                            VSpacer(16.dp)
                            // Each of the two HCenterColumns has weight 1f, so the row's width
                            // minus the 12dp spacer is split evenly. For example, 300dp of row
                            // width leaves 144dp per column.
                            Row(
                                modifier = Modifier.Companion.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                HCenterColumns(
                                    Modifier.Companion
                                        .weight(1f)
                                        .background(
                                            color = theme.surfaceColor,
                                            shape = RoundedCornerShape(8.dp)
                                        )
                                        .padding(12.dp)
                                ) {
                                    // The selected platform entry is passed whole, so the card
                                    // always reflects the current tab.
                                    DouyinPromotionCard(
                                        theme = theme,
                                        disabled = promotionUrlIsEmpty,
                                        selectedPlatformInfo = playLetPlatformItem,
                                        activity = activity
                                    )
                                }
                                HSpacer(12.dp)
                                HCenterColumns(
                                    Modifier.Companion
                                        .weight(1f)
                                        .background(
                                            color = theme.surfaceColor,
                                            shape = RoundedCornerShape(8.dp)
                                        )
                                        .padding(12.dp)
                                ) {
                                    // SaveQrImageContent gets the caller's qrCode state, so a
                                    // bitmap it stores there outlives recomposition and tab
                                    // changes until something else overwrites it.
                                    SaveQrImageContent(
                                        theme = theme,
                                        disabled = promotionUrlIsEmpty,
                                        activity = activity,
                                        details = details,
                                        selectedPlatformInfo = playLetPlatformItem,
                                        qrState = qrCode
                                    )
                                }
                            }
                        }
                        // The requirements card is drawn only when the selected platform has
                        // non-empty promotionRequire content.
                        if (playLetPlatformItem.promotionRequire.isNotEmpty()) {
                            VSpacer(16.dp)
                            Column(
                                modifier = Modifier.Companion
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp)
                                    .background(
                                        color = theme.backgroundColor,
                                        shape = RoundedCornerShape(8.dp)
                                    )
                                    .padding(12.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                VCenterRow(
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    PromotionRequirementTitle(theme)
                                }
                                VSpacer(12.dp)

                                val promotionRequire = playLetPlatformItem.promotionRequire
                                // The requirement text is rendered as an HTML fragment with a JS
                                // bridge built from activity.activity. The WebView's default font
                                // size is set to 15.
                                HtmlFragmentView(
                                    fragment = promotionRequire,
                                    javascriptInterface = JS(activity.activity),
                                    onWebSettings = {
                                        it.defaultFontSize = 15
                                    },
                                    onUrlClick = { _, u ->
                                        u?.let {
                                            // A non-null clicked URL is forwarded to
                                            // Utils.toActivity. The callback returns true whether
                                            // or not a URL was present.
                                            Utils.toActivity(it)
                                        }
                                        true
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Returns a composable lambda with a ColumnScope receiver so the host can call it with its inner
 * PaddingValues. Each invocation creates a fresh VideoDetailsContent around the same state objects
 * and renders it.
 */
internal fun contentBody(
    details: VideoDetailsInfo,
    theme: Theme,
    selectedTab: MutableState<Int>,
    activity: VideoDetailsActivity,
    qrCode: MutableState<Bitmap?>,
): @Composable ColumnScope.(PaddingValues) -> Unit = {
    VideoDetailsContent(details, theme, selectedTab, activity, qrCode).invoke(this, it)
}
