/*
 * Theme buttons for Compose screens, built mostly on one private frame composable. ThemeButton,
 * ThemeButton2 to ThemeButton5 and SqButton pass their size, shape, background, border and enabled
 * flag to ButtonFrame, which builds a centred Row. The ThemeButton variants then place their label
 * through a row-content object's Content() inside that Row scope. CommonButton, TextButton and
 * SquareIconButton build their own Row or Box with a similar clip, background and clickable chain.
 * Colours default to the LocalTheme read at composition, so a button follows the theme that
 * encloses it.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.LocalTheme

/**
 * Shared frame of the theme buttons: [width] fixes the width, otherwise the button fills its
 * parent's width. A disabled button is drawn at 40% alpha and ignores clicks.
 */
@Composable
private fun ButtonFrame(
    modifier: Modifier,
    width: Dp,
    height: Dp,
    shape: Shape,
    background: Color,
    border: BorderStroke?,
    enabled: Boolean,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // Every caller that doesn't set a width passes Dp.Unspecified, so width works as an opt-in
    // fixed width. For example, width = 120.dp gives a 120dp button, while the default stretches
    // to the parent.
    val sized = if (width == Dp.Unspecified) modifier.fillMaxWidth() else modifier.width(width)
    // Clip comes first so the background, the border and the click ripple stay inside the shape,
    // and the border is applied after the background so it draws over the fill. Disabling
    // multiplies the existing alpha: an opaque colour drops to 0.4 and a colour at 0.5 drops to
    // 0.2. clickable(enabled = false) also drops the clicks.
    Row(
        modifier = sized
            .height(height)
            .clip(shape)
            .background(if (enabled) background else background.copy(alpha = background.alpha * 0.4f), shape)
            .let { if (border != null) it.border(border, shape) else it }
            .clickable(enabled = enabled, onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

/**
 * Main button: primary colour with an optional leading icon. [title], [btnText] and [label] name
 * the text too, [buttonHeight] the height and [disable] the disabled flag.
 */
@Composable
fun ThemeButton(
    text: String = "",
    height: Dp = 45.dp,
    modifier: Modifier = Modifier,
    width: Dp = Dp.Unspecified,
    fontSize: TextUnit = 16.sp,
    iconRes: Int? = null,
    disabled: Boolean = false,
    shape: Shape = RoundedCornerShape(8.dp),
    title: String? = null,
    btnText: String? = null,
    label: String? = null,
    buttonHeight: Dp = height,
    disable: Boolean = disabled,
    onClick: () -> Unit,
) {
    val theme = LocalTheme.current
    // disable defaults to disabled, so either flag works but an explicit disable wins, and the
    // frame gets its negation as enabled. buttonHeight defaults to height in the same way.
    ButtonFrame(modifier, width, buttonHeight, shape, theme.primaryColor, null, !disable, onClick) {
        // The label is the first non-null of title, btnText, label and text. Only null falls
        // through, so an empty title still wins; with title = null and btnText = "OK" the button
        // shows OK.
        with(ThemeButtonRowContent(iconRes, fontSize, theme, title ?: btnText ?: label ?: text)) { Content() }
    }
}

/** Secondary button: primary outline and label on a transparent background; [title] names the text too. */
@Composable
fun ThemeButton2(
    text: String = "",
    height: Dp = 45.dp,
    modifier: Modifier = Modifier,
    width: Dp = Dp.Unspecified,
    fontSize: TextUnit = 16.sp,
    shape: Shape = RoundedCornerShape(8.dp),
    title: String = text,
    onClick: () -> Unit,
) {
    val theme = LocalTheme.current
    // ThemeButton2 is always enabled. The 1dp primary border draws the outline on a transparent
    // fill, and the label takes the primary colour.
    ButtonFrame(modifier, width, height, shape, Color.Transparent, BorderStroke(1.dp, theme.primaryColor), true, onClick) {
        with(ThemeButton4RowContent(null, fontSize, theme.primaryColor, title)) { Content() }
    }
}

/** Neutral button: surface background with the content text colour. */
@Composable
fun ThemeButton3(
    text: String,
    height: Dp = 45.dp,
    modifier: Modifier = Modifier,
    width: Dp = Dp.Unspecified,
    fontSize: TextUnit = 16.sp,
    shape: Shape = RoundedCornerShape(8.dp),
    onClick: () -> Unit,
) {
    val theme = LocalTheme.current
    // Always enabled and without a border; unlike ThemeButton and ThemeButton2, text has no
    // default here.
    ButtonFrame(modifier, width, height, shape, theme.surfaceColor, null, true, onClick) {
        with(ThemeButton4RowContent(null, fontSize, theme.contentTextColor, text)) { Content() }
    }
}

/**
 * Button in the caller's colours; defaults to the theme's primary colours. [title] names the text
 * too, [priColor] the background and [titleColor] / [textColor] the content colour.
 */
@Composable
fun ThemeButton4(
    text: String = "",
    height: Dp = 45.dp,
    modifier: Modifier = Modifier,
    width: Dp = Dp.Unspecified,
    backgroundColor: Color = LocalTheme.current.primaryColor,
    contentColor: Color = LocalTheme.current.onPrimaryColor,
    fontSize: TextUnit = 16.sp,
    iconRes: Int? = null,
    shape: Shape = RoundedCornerShape(8.dp),
    title: String = text,
    priColor: Color = backgroundColor,
    titleColor: Color? = null,
    textColor: Color? = null,
    onClick: () -> Unit,
) {
    // priColor defaults to backgroundColor, so passing either sets the fill, with priColor
    // winning. ThemeButton4 has no disabled state.
    ButtonFrame(modifier, width, height, shape, priColor, null, true, onClick) {
        // The content colour is the first non-null of titleColor, textColor and contentColor, so
        // contentColor applies only when both nullable names are left null.
        with(ThemeButton4RowContent(iconRes, fontSize, titleColor ?: textColor ?: contentColor, title)) { Content() }
    }
}

/** Selectable chip: primary tint and label while [isSelect], surface colour otherwise. */
@Composable
fun ThemeButton5(
    name: String,
    isSelect: Boolean,
    height: Dp = 30.dp,
    modifier: Modifier = Modifier,
    width: Dp = Dp.Unspecified,
    fontSize: TextUnit = 12.sp,
    iconRes: Int? = null,
    shape: Shape = RoundedCornerShape(45.dp),
    onClick: () -> Unit,
) {
    val theme = LocalTheme.current
    // A selected chip gets the primary colour at 10% alpha with a 1dp primary border. An
    // unselected one gets the opaque surface colour and no border.
    val background = if (isSelect) theme.primaryColor.copy(alpha = 0.1f) else theme.surfaceColor
    val border = if (isSelect) BorderStroke(1.dp, theme.primaryColor) else null
    ButtonFrame(modifier, width, height, shape, background, border, true, onClick) {
        // Besides the content text colour, the row content also receives isSelect and the primary
        // colour.
        with(ThemeButton5RowContent(iconRes, fontSize, theme.contentTextColor, isSelect, theme.primaryColor, text = name)) {
            Content()
        }
    }
}

/**
 * Button whose label is drawn by [mainTextView]; [fullSize] stretches it to the parent's width.
 * [leftIcon] is drawn before the label when [showLeftImg] is set.
 */
@Composable
fun CommonButton(
    mainTextView: @Composable (Modifier) -> Unit,
    modifier: Modifier = Modifier,
    showLeftImg: Boolean = false,
    leftIcon: Int? = null,
    fullSize: Boolean = false,
    padding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
    radius: Dp = 8.dp,
    color: Color = LocalTheme.current.primaryColor,
    borderStroke: BorderStroke? = null,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(radius)
    // Unlike ButtonFrame there is no fixed height; the size comes from the content plus padding.
    // Padding is applied last, so the whole padded area is coloured and clickable.
    Row(
        modifier = modifier
            .let { if (fullSize) it.fillMaxWidth() else it }
            .clip(shape)
            .background(color, shape)
            .let { if (borderStroke != null) it.border(borderStroke, shape) else it }
            .clickable(onClick = onClick)
            .padding(padding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon appears only when showLeftImg is true and leftIcon is non-null; either one
        // alone shows nothing. It is tinted with the ambient LocalContentColor, not with a colour
        // derived from color.
        if (showLeftImg && leftIcon != null) {
            CommonIcon(leftIcon, Modifier.size(16.dp), LocalContentColor.current)
            HSpacer(4.dp)
        }
        // mainTextView receives a fresh Modifier rather than the button's modifier, so the
        // caller's modifiers apply only to the outer Row.
        mainTextView(Modifier)
    }
}

/**
 * Text-only button. On a coloured background ([color] not transparent) the label takes the
 * theme's onPrimary colour; [underline] underlines it.
 */
@Composable
fun TextButton(
    text: String,
    modifier: Modifier = Modifier,
    fullSize: Boolean = false,
    textAlignment: Alignment = Alignment.Center,
    underline: Boolean = true,
    radius: Dp = 0.dp,
    color: Color = Color.Transparent,
    fontSize: TextUnit = 14.sp,
    onClick: () -> Unit,
) {
    val theme = LocalTheme.current
    val shape = RoundedCornerShape(radius)
    // radius defaults to 0, so the button is square-cornered. The padding is only vertical, so the
    // label can reach the sides.
    Box(
        modifier = modifier
            .let { if (fullSize) it.fillMaxWidth() else it }
            .clip(shape)
            .background(color, shape)
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        contentAlignment = textAlignment
    ) {
        // The check is exact equality with Color.Transparent. A colour with zero alpha but other
        // channels set, such as transparent white, counts as coloured and gets onPrimary.
        Text(
            text = text,
            color = if (color == Color.Transparent) theme.titleTextColor else theme.onPrimaryColor,
            fontSize = fontSize,
            textDecoration = if (underline) TextDecoration.Underline else null
        )
    }
}

/** Small-cornered button with caller content; [contentColor] becomes the LocalContentColor. */
@Composable
fun SqButton(
    modifier: Modifier = Modifier,
    color: Color = LocalTheme.current.primaryColor,
    contentColor: Color = LocalTheme.current.onPrimaryColor,
    height: Dp = 45.dp,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // Providing LocalContentColor lets Text and Icon inside content pick up contentColor without
    // it being passed. SqButton always fills the parent width, since it passes Dp.Unspecified.
    CompositionLocalProvider(LocalContentColor provides contentColor) {
        ButtonFrame(modifier, Dp.Unspecified, height, RoundedCornerShape(4.dp), color, null, true, onClick, content)
    }
}

/** Square icon button on a primary tint. */
@Composable
fun SquareIconButton(
    imageVector: ImageVector,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 32.dp,
    tint: Color = LocalTheme.current.primaryColor,
) {
    // The tint at 10% alpha fills the clipped square with 4dp-rounded corners, while the icon
    // itself is drawn in the full tint.
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(4.dp))
            .background(tint.copy(alpha = 0.1f))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The icon is centred at 60% of the button side, so the default 32dp gives 19.2dp.
        Icon(imageVector, contentDescription, Modifier.size(size * 0.6f), tint = tint)
    }
}
