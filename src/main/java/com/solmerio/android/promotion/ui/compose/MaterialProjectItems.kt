/*
 * Renders one material project as a rounded, shadowed card. The icon sits on the left, and beside
 * it a column holds the name and price on one row, with up to three tag chips below. Tapping the
 * card passes the same entity back through onClick. A status label built from the entity's status
 * is stacked over the card.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.click
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.toColor
import com.belneno.common.toRMB
import com.solmerio.android.promotion.entity.material.MaterialProjectEntity
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.utils.StringUtils

@Composable
fun MaterialProjectItems(
    projectEntity: MaterialProjectEntity,
    onClick: (MaterialProjectEntity) -> Unit
) {
    val theme = LocalTheme.current
    Box {
        // Shadow and background use the same 8dp rounded shape, so the shadow follows the card's
        // corners. Padding comes after the background, so the 12dp inset sits inside the coloured
        // area.
        Box(
            Modifier.fillMaxWidth()
                .shadow(
                    elevation = 2.dp,
                    shape = RoundedCornerShape(8.dp)
                )
                .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                .padding(12.dp)
                .click {
                    onClick(projectEntity)
                }
        ) {
            VCenterRow(Modifier.fillMaxWidth()) {
                // A null projectIcon skips toCompleteUrl and passes an empty string instead, while
                // the size modifier keeps the image slot at 60dp.
                GlideNetworkImage(
                    projectEntity.projectIcon?.toCompleteUrl() ?: "", Modifier
                        .size(60.dp)
                        .clip(RoundedCornerShape(8.dp))
                )
                HSpacer(12.dp)
                // run makes projectName, price, priceUnitType and tags readable without the
                // projectEntity prefix.
                projectEntity.run {
                    // The weight lets the text column take whatever width is left after the 60dp
                    // icon and the 12dp spacer.
                    Column(Modifier.weight(1f)) {
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The name takes the leftover row width and is cut to one ellipsized
                            // line, so a long name shrinks before the unweighted price does.
                            Text(
                                StringUtils.returnNullIfEmpty(projectName),
                                Modifier
                                    .weight(1f),
                                color = theme.titleTextColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            HSpacer(8.dp)
                            // Only priceUnitType 1 gets the 元 suffix. Any other value, such as 0
                            // or 2, gets %, so unit type 2 shows the toRMB text followed by %.
                            Text(
                                "${price.toRMB()}${if (priceUnitType == 1) "元" else "%"}",
                                color = "#FF352F".toColor(),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1
                            )
                        }
                        VSpacer(6.dp)
                        VCenterRow(Modifier.fillMaxWidth()) {
                            // A null tags field draws no chips. Otherwise the string is split on
                            // commas without trimming, so "a,b,c,d" shows a, b and c.
                            tags?.run {
                                // Only the first three tags are shown
                                split(",").forEachIndexed { index, s ->
                                    if (index <= 2) {
                                        // Each chip has the primary colour at 8% alpha behind text
                                        // in the full primary colour.
                                        Text(
                                            s,
                                            Modifier
                                                .background(
                                                    theme.primaryColor.copy(alpha = 0.08f),
                                                    RoundedCornerShape(4.dp)
                                                )
                                                .padding(horizontal = 6.dp, vertical = 0.dp),
                                            color = theme.primaryColor,
                                            fontSize = 12.sp,
                                            lineHeight = TextUnit.Unspecified,
                                        )
                                        // A 4dp gap follows every shown chip, including the last
                                        // one.
                                        HSpacer(4.dp)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is declared after the card inside the outer Box, so the status label is drawn on
        // top of the card at the Box's default top-start position.
        StatusLabel(projectEntity.status)
    }
}
