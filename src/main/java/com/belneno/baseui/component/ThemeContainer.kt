/*
 * Page scaffold: a Box that stacks a column of [topCompose] and the body under CommonTitleBar.
 * Four state values (bar colour, content colour, shadow, title visibility) hold the bar's look;
 * when [enable] is set, a scroll collector updates them from the scroll position. The same padding
 * goes to both slots so their content starts below the bar.
 */
package com.belneno.baseui.component

import android.app.Activity
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.R
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.toDp

/**
 * Page with a title bar laid over a (by default scrolling) column. With [enable] the bar starts
 * transparent over [topCompose] and turns opaque, with shadow and title, once the page has
 * scrolled 200px. Both slots get padding that keeps content below the bar ([paddingHorizontal]
 * dp at the sides); [rightContent] gets the bar's colour and content colour. [compose] is another
 * name for [body].
 */
@Composable
fun ThemeContainer(
    title: String = "",
    centerText: String = title,
    backShow: Boolean = true,
    enable: Boolean = false,
    isVerticalScroll: Boolean = true,
    paddingHorizontal: Float = 0f,
    scrollState: ScrollState = rememberScrollState(),
    topCompose: @Composable (PaddingValues, Color) -> Unit = { _, _ -> },
    rightContent: @Composable RowScope.(Color, Color) -> Unit = ThemeComposeSingletons.emptyRowContent,
    compose: @Composable ColumnScope.(PaddingValues) -> Unit = {},
    body: @Composable ColumnScope.(PaddingValues) -> Unit = compose
) {
    val theme = LocalTheme.current
    // All four bar states are keyed on theme and enable, so changing either resets them to these
    // starting values.
    val appBarColor = remember(theme, enable) { mutableStateOf(if (enable) Color.Transparent else theme.backgroundColor) }
    val appBarContentColor = remember(theme, enable) {
        mutableStateOf(if (enable) theme.backgroundColor else theme.onBackgroundColor)
    }
    val barShadow = remember(theme, enable) { mutableStateOf(false) }
    // With [enable] the bar starts with no title and no shadow, in background-coloured content
    // over a transparent bar; without it the bar is opaque and titled from the start.
    val showAppBarTitle = remember(theme, enable) { mutableStateOf(!enable) }
    // Only with [enable]: every change of the scroll value goes to a collector that receives the
    // 200f threshold and the four bar states it may update.
    if (enable) LaunchedEffect(scrollState, theme) {
        snapshotFlow { scrollState.value }.collect(
            ThemeContainerScrollCollector(
                {}, theme, 200f, true, false, appBarColor, appBarContentColor, barShadow, showAppBarTitle
            )
        )
    }
    // 44dp of bar plus the top system-bar inset, read in pixels and added through toDp, e.g. a
    // 24dp status bar gives 68dp.
    val barHeight = 44.dp + WindowInsets.systemBars.getTop(LocalDensity.current).toDp()
    // No bottom padding: only the bar's height and the side insets are reserved.
    val padding = PaddingValues(start = paddingHorizontal.dp, top = barHeight, end = paddingHorizontal.dp)
    val context = LocalContext.current
    Box(Modifier.fillMaxSize().background(theme.surfaceColor)) {
        // Scrolling is applied only when [isVerticalScroll] is set; the collector above reads this
        // same scrollState.
        Column(Modifier.fillMaxSize().then(if (isVerticalScroll) Modifier.verticalScroll(scrollState) else Modifier)) {
            // [topCompose] comes first in the column, under the bar, and gets the bar's current
            // colour.
            topCompose(padding, appBarColor.value)
            body(padding)
        }
        // Read once, so the back icon, title and right slot share one content colour.
        val contentColor = appBarContentColor.value
        // Drawn after the column in the same Box, so the bar sits on top of the content. The back
        // icon finishes only when the context is an Activity itself.
        CommonTitleBar(
            colors = listOf(appBarColor.value),
            shadow = barShadow.value,
            leftContent = {
                if (backShow) CommonIcon(
                    R.mipmap.icon_back,
                    Modifier.size(18.dp).clickable(interactionSource = null, indication = null) {
                        (context as? Activity)?.finish()
                    },
                    contentColor
                )
            },
            centerContent = {
                if (showAppBarTitle.value) Text(
                    centerText, Modifier.widthIn(max = 200.dp), color = contentColor, fontSize = 16.sp,
                    fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis
                )
            },
            rightContent = { rightContent(appBarColor.value, contentColor) }
        )
    }
}

/** [ThemeContainer] whose [rightContent] ignores the bar's colours. */
@Composable
fun ThemeContainer(
    title: String = "",
    backShow: Boolean = true,
    rightContent: @Composable RowScope.() -> Unit,
    body: @Composable ColumnScope.(PaddingValues) -> Unit
) = ThemeContainer(title = title, backShow = backShow, rightContent = { _, _ -> rightContent() }, body = body)
