/*
 * Builds Compose title bars that reach up under the status bar. BasisTitleBar reads the top
 * system-bar inset on each recomposition, adds it to a 44 dp bar height and to the content's top
 * padding, and paints a theme-default, solid or horizontal-gradient background with an optional
 * shadow. CommonTitleBar puts left, centre and right slots inside it. BackTitle fills the left
 * slot with a back control and the centre slot with a one-line title, and ThemeTitleBar feeds
 * BackTitle the current theme's colours. CommonTopBar is separate: it pads below the status bar,
 * keeps a fixed 45 dp height and uses one colour.
 */
package com.belneno.baseui.component

import android.app.Activity
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.R
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.toDp

/** 通用标题栏(内容默认垂直居中) */
@Composable
fun CommonTitleBar(
    colors: List<Color> = arrayListOf(LocalTheme.current.titleBarColor),
    shadow: Boolean = false,
    leftContent: @Composable RowScope.() -> Unit = {},
    centerContent: @Composable RowScope.() -> Unit = {},
    rightContent: @Composable RowScope.() -> Unit = {}
) {
    // 获取状态栏的高度(px)
    val statusBarHeightPx = remember { mutableIntStateOf(0) }
    statusBarHeightPx.intValue = WindowInsets.systemBars.getTop(LocalDensity.current)
    // 基础标题栏
    BasisTitleBar(colors, shadow) {
        // 左侧内容 - 返回
        VCenterRow(Modifier.weight(1f)) {
            leftContent()
        }

        // 居中内容 - 标题
        VCenterRow(Modifier.wrapContentWidth(), Arrangement.Center) {
            // The centre row is measured at its own width first, and the two weight(1f) side rows
            // then split the remaining width equally, which keeps the title horizontally centred
            // whatever the side slots hold.
            centerContent()
        }

        // 右侧内容 - 自定义
        VCenterRow(Modifier.weight(1f), Arrangement.End) {
            rightContent()
        }
    }
}

/**
 * 基础标题栏
 * @param colors 标题栏颜色列表，支持单色和渐变色
 * @param shadow 是否显示阴影
 * @param content 标题栏内容（通常是Row布局）
 */
@Composable
fun BasisTitleBar(
    colors: List<Color> = arrayListOf(LocalTheme.current.titleBarColor),
    shadow: Boolean = false,
    content: @Composable RowScope.() -> Unit = {}
) {
    // 获取状态栏的高度(px)
    val statusBarHeightPx = remember { mutableIntStateOf(0) }
    // The inset is read in pixels with the current density and stored again on each recomposition.
    // The same value sets both the total height and the top padding, so content always gets the
    // lower 44 dp; with an inset that toDp gives as 24 dp, the bar is 68 dp tall.
    statusBarHeightPx.intValue = WindowInsets.systemBars.getTop(LocalDensity.current)
    // 基础修饰符
    var baseModifier = Modifier
        .fillMaxWidth()
        .height(44.dp + statusBarHeightPx.intValue.toDp())

    // 根据条件添加阴影
    baseModifier = if (shadow) {
        // The shadow is added before the background, so it is drawn around the filled area.
        baseModifier
            .shadow(5.dp)
    } else {
        baseModifier
    }
    // 应用背景修饰符
    baseModifier = when {
        // 默认背景色
        colors.isEmpty() -> {
            // An empty list falls back to the theme colour instead of building a gradient with no
            // colours.
            baseModifier.background(LocalTheme.current.titleBarColor)
        }
        // 单色背景
        colors.size == 1 -> {
            // A gradient needs at least two colours, so a single-entry list is painted as a solid
            // colour.
            baseModifier.background(colors[0])
        }
        // 渐变背景
        else -> {
            // Colours spread evenly from start to end across the full width; [a, b, c] puts a at
            // the left edge, b in the middle and c at the right edge.
            baseModifier.background(
                Brush.horizontalGradient(
                    colors = colors
                )
            )
        }
    }
    // 子项(可自定义info内容)布局
    VCenterRow(
        modifier = baseModifier.padding(
            start = 15.dp,
            top = statusBarHeightPx.intValue.toDp(),
            end = 15.dp,
            bottom = 0.dp
        )
    ) {
        // The row has 15 dp of horizontal padding and top padding equal to the status-bar inset.
        content()
    }
}

/** 返回标题栏 */
@Composable
fun BackTitle(
    title: String,
    @DrawableRes backIcon: Int = R.mipmap.icon_back,
    intercept: Boolean = false,
    onBackClick: (() -> Unit)? = {},
    colors: List<Color> = arrayListOf(LocalTheme.current.titleBarColor),
    contentColor: Color = MaterialTheme.colorScheme.onBackground,
    shadow: Boolean = false,
    rightContent: @Composable RowScope.() -> Unit = {}
) {
    // 通用标题栏
    CommonTitleBar(
        colors = colors,
        shadow = shadow,
        leftContent = {
            val context = LocalContext.current
            val iSource = remember { MutableInteractionSource() }
            val onClick = remember(intercept, context, onBackClick) {
                {
                    // 拦截事件处理方法
                    if (!intercept) {
                        // 关闭当前页
                        if (context is Activity) {
                            // Without intercept, back finishes the hosting Activity, and
                            // onBackClick is not called. If the context is not an Activity,
                            // nothing happens. The lambda is remembered and rebuilt only when
                            // intercept, context or onBackClick changes.
                            context.finish()
                        }
                    } else {
                        // 自定义处理
                        onBackClick?.invoke()
                    }
                    // The explicit Unit makes the lambda's result match onClick's () -> Unit type
                    // whichever branch ran.
                    Unit
                }
            }
            VCenterRow(
                Modifier.clickable(interactionSource = iSource, indication = null, onClick = onClick)
            ) {
                // The click has no indication, so tapping shows no ripple. The icon and the label
                // share contentColor.
                CommonIcon(
                    resId = backIcon,
                    modifier = Modifier.size(14.dp),
                    tint = contentColor
                )
                HSpacer(5.dp)
                Text("返回", fontSize = 14.sp, color = contentColor)
            }
        },
        centerContent = {
            Text(
                text = title,
                modifier = Modifier.widthIn(max = 160.dp),
                color = contentColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,      // 省略号
                softWrap = false,             // 不折行
                maxLines = 1
            )
        },
        rightContent = rightContent
    )
}

/** 通用顶栏(高度不包含状态栏，内容按权重等分显示) */
@Composable
fun CommonTopBar(
    color: Color = MaterialTheme.colorScheme.background,
    leftContent: @Composable RowScope.() -> Unit = {},
    centerContent: @Composable RowScope.() -> Unit = {},
    rightContent: @Composable RowScope.() -> Unit = {}
) {
    // 基础修饰符
    val baseModifier = Modifier
        // 状态栏padding
        .statusBarsPadding()
        .fillMaxWidth()
        .height(45.dp)
        .background(color)
    // 子项(可自定义info内容)布局
    VCenterRow(modifier = baseModifier) {
        // 起点
        VCenterRow(Modifier.weight(1f), Arrangement.Start) {
            // All three slots have weight 1f, so each gets a third of the width; this differs from
            // CommonTitleBar, where the centre wraps its content. The total height is the
            // status-bar padding plus 45 dp.
            leftContent()
        }
        // 中点
        VCenterRow(Modifier.weight(1f), Arrangement.Center) {
            centerContent()
        }
        // 终点
        VCenterRow(Modifier.weight(1f), Arrangement.End) {
            rightContent()
        }
    }
}

/** 主题标题栏: a [BackTitle] in the current theme's title bar colours; [rightContent] gets the theme. */
@Composable
fun ThemeTitleBar(
    title: String,
    rightContent: @Composable RowScope.(Theme) -> Unit = ThemeComposeSingletons.emptyTitleBarRight
) {
    val theme = LocalTheme.current
    // The list always has two entries, so BasisTitleBar always takes the gradient branch, even
    // when both theme colours are equal. intercept keeps its false default, so back finishes the
    // Activity.
    BackTitle(
        title = title,
        colors = listOf(theme.titleBarColor, theme.titleBarColor2),
        contentColor = theme.onTitleBarColor,
        rightContent = { rightContent(theme) }
    )
}
