/*
 * Builds a theme settings screen in Compose whose colors all come from LocalTheme.current, so it
 * redraws when that theme changes. The screen has a title bar with a reset action, a preview card
 * for the active theme, a tappable row that toggles adaptive theming through ThemeManager, and a
 * two-column grid filled by themeSettingGrid. Resetting passes null to ThemeManager.setTheme and
 * then calls ZxActivityTool.AppExit. The toggle keeps a local copy of ThemeManager.isAutoTheme and
 * writes every change back through applyAutoTheme.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowOverflow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.showSureDialog
import com.solmerio.android.promotion.manager.ThemeManager
import com.solmerio.android.promotion.ui.compose.AppTitleBar

class ThemeSettingActivity : SuperActivity() {
    override fun onInitEvent() {

    }

    override fun onInitData() {

    }

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        // Read from ThemeManager once and kept by remember with no keys, so a later change to
        // ThemeManager.isAutoTheme made elsewhere does not update this value while it stays in
        // composition.
        val isAutoTheme = remember { mutableStateOf(ThemeManager.isAutoTheme) }
        Column(modifier = Modifier.fillMaxWidth()) {
            AppTitleBar(title = "主题设置", rightText = "恢复默认") {
                // The lambda passed to the dialog calls setTheme(null) before AppExit, so the
                // reset is handed to ThemeManager before the exit call runs; the prompt says the
                // change takes effect after a restart.
                showSureDialog("重启后生效，是否恢复默认主题？") {
                    ThemeManager.setTheme(null)
                    ZxActivityTool.AppExit(activity)
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // Modifier order matters: shadow comes before clip so the shadow is not cut off,
                // background follows clip so its corners are rounded, and padding comes last so it
                // sits inside the colored card.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(1.dp, RoundedCornerShape(8.dp))
                        .clip(RoundedCornerShape(8.dp))
                        .background(theme.backgroundColor)
                        .padding(16.dp)
                ) {
                    // The 2:1 aspect ratio sets the height from the width, for example 300dp wide
                    // gives 150dp tall, filled left to right from primaryColor to primaryVariant.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(2f / 1f)
                            .clip(RoundedCornerShape(8.dp))
                            .background(
                                brush = Brush.horizontalGradient(
                                    listOf(
                                        theme.primaryColor,
                                        theme.primaryVariant
                                    )
                                )
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Tinting with onPrimaryColor keeps the marker in contrast with the
                        // gradient behind it, and align(TopEnd) overrides the box's TopStart
                        // default for this child.
                        CommonIcon(
                            R.mipmap.using,
                            modifier = Modifier
                                .size(35.dp)
                                .align(Alignment.TopEnd),
                            tint = theme.onPrimaryColor
                        )
                    }

                    VSpacer(16.dp)
                    Text(text = theme.name, modifier = Modifier, color = theme.titleTextColor, fontSize = 16.sp)
                    VSpacer(4.dp)
                    // Four 20dp swatches with 8dp gaps show primary, primaryVariant, secondary and
                    // secondaryVariant in that order, for a width of 4×20 + 3×8 = 104dp.
                    VCenterRow {
                        Box(
                            modifier = Modifier
                                .size(20.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(
                                    theme.primaryColor
                                )
                        )
                        HSpacer(8.dp)
                        Box(
                            modifier = Modifier
                                .size(20.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(
                                    theme.primaryVariant
                                )
                        )
                        HSpacer(8.dp)
                        Box(
                            modifier = Modifier
                                .size(20.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(
                                    theme.secondaryColor
                                )
                        )
                        HSpacer(8.dp)
                        Box(
                            modifier = Modifier
                                .size(20.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(
                                    theme.secondaryVariant
                                )
                        )
                    }
                }
                VSpacer(16.dp)
                // Passing null for both interactionSource and indication makes the whole row
                // tappable without a ripple.
                VCenterRow(modifier = Modifier.fillMaxWidth().clickable(interactionSource = null, indication = null) {
                    // The local state is flipped first so applyAutoTheme gets the new value, for
                    // example false becomes true and applyAutoTheme(true) is called.
                    isAutoTheme.value = !isAutoTheme.value
                    ThemeManager.applyAutoTheme(isAutoTheme.value)
                }) {
                    Text(
                        text = "选择主题",
                        color = theme.titleTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // The weighted spacer takes up the leftover width and pushes the checkbox and
                    // its label to the end of the row.
                    Spacer(Modifier.weight(1f))
                    // The selected mark is an icon tinted with primaryColor, while the unselected
                    // mark is an image drawn untinted.
                    if (isAutoTheme.value) {
                        CommonIcon(
                            id = R.mipmap.box_selected,
                            modifier = Modifier.size(16.dp),
                            tint = theme.primaryColor
                        )
                    } else {
                        CommonImage(
                            id = R.mipmap.box_unselected,
                            modifier = Modifier.size(16.dp)
                        )
                    }
                    HSpacer(4.dp)
                    Text(
                        text = "根据项目自适应主题",
                        color = theme.tipsTextColor,
                        fontSize = 12.sp,
                    )
                }
                VSpacer(8.dp)
                // With at most two items per row, five items give three rows and the last row
                // holds one item; FlowRowOverflow.Visible puts no limit on lines, so every item is
                // shown inside the outer scroll.
                FlowRow(
                    Modifier.fillMaxWidth(),
                    maxItemsInEachRow = 2,
                    overflow = FlowRowOverflow.Visible,
                    content = themeSettingGrid)
            }
        }
    }
}
