/*
 * Draws the contents of a project row: a 40 dp icon clipped to 8 dp corners, a 12 dp gap, then the
 * project name in the theme's title color.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.material.MaterialProjectEntity
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.utils.StringUtils

/**
 * Holds one project entity and a theme. invoke emits into the caller's RowScope, so the image and
 * the text sit side by side.
 */
internal class CollectRecordsProjectRowLambda(
    private val projectEntity: MaterialProjectEntity,
    private val theme: Theme
) {
    
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    operator fun invoke(
        rowScope: RowScope
    ) {
        // toCompleteUrl runs only for a non-null icon. A null icon gives GlideNetworkImage an
        // empty URL.
        GlideNetworkImage(
            url = projectEntity.projectIcon?.toCompleteUrl().orEmpty(),
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(8.dp))
        )
        HSpacer(size = 12.dp)
        Text(
            text = StringUtils.returnNullIfEmpty(projectEntity.projectName),
            color = theme.titleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
