/*
 * Draws the theme picker as a flow of equal-weight cards, one per value in ThemeManager.themeMap,
 * in the map's iteration order. Each card takes all of its colours from its own theme, and tapping
 * it passes that theme to ThemeManager.applyTheme. The card whose name matches LocalTheme.current
 * gets a marker icon. Blank boxes are added after the cards so the item count is even.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.manager.ThemeManager

/** The theme grid of ThemeSettingActivity: one card per theme in ThemeManager.themeMap; a tap applies it. */
internal val themeSettingGrid: @Composable FlowRowScope.() -> Unit = {
    val blankCount = (2 - ThemeManager.themeMap.size % 2) % 2
    ThemeManager.themeMap.values.forEach {
        // Clip comes before background and clickable, so both the fill and the click area follow
        // the 8 dp rounded corners.
        Column(
            modifier = Modifier
                .padding(8.dp)
                .weight(1f)
                .height(135.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(it.backgroundColor)
                .clickable { ThemeManager.applyTheme(it) },
        ) {
            // Inside the card's Column, weight 1f gives this band whatever height the footer
            // leaves free out of the 135 dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(
                        brush = Brush.horizontalGradient(
                            listOf(
                                it.primaryColor,
                                it.primaryVariant
                            )
                        ),
                    ),
            ) {
                // The current theme is matched by name only, and reading LocalTheme.current here
                // recomposes the card when the provided theme changes.
                if (it.name == LocalTheme.current.name) {
                    CommonIcon(
                        icon = R.mipmap.using,
                        modifier = Modifier
                            .size(32.dp)
                            .align(Alignment.TopEnd),
                        color = it.onPrimaryColor
                    )
                }
            }
            Column(modifier = Modifier.padding(16.dp)) {
                Text(
                    text = it.name,
                    color = it.titleTextColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The 2 dp corner radius is half of the 4 dp height, so the bar has fully round
                // ends.
                Box(
                    modifier = Modifier
                        .width(30.dp)
                        .height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(it.primaryColor)
                )
            }
        }
    }
    repeat(blankCount) {
        // blankCount is (2 - size % 2) % 2, so 5 themes give 1 blank and 4 give 0; each blank has
        // the same weight as a card and takes a card's share of the space.
        Box(Modifier.weight(1f))
    }
}
