/*
 * Builds the top list entry of the promotion page: a full-width banner fed from the banner view
 * model, with a menu panel beneath it. The panel is pulled up 10dp by a negative offset so its
 * rounded top corners overlap the banner's lower edge. Shadow, clip and background all use the
 * same top-only 16dp rounded shape, so the shadow outline, the clipped content and the fill line
 * up. invoke is an extension on LazyItemScope, so it is meant to run inside a lazy list item.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.ui.compose.Banner
import com.solmerio.android.promotion.viewmodel.BannerViewModel
import com.solmerio.android.promotion.viewmodel.NoticeModel

/**
 * Holds the two view models and the theme given at construction. bannerList is read from
 * bannerModel each time invoke composes, and noticeModel is only passed on to Menu.
 */
internal class BannerAndMenuItem(
    private val bannerModel: BannerViewModel,
    private val theme: Theme,
    private val noticeModel: NoticeModel
) {

    /**
     * The banner's height follows its width through the 1.65 aspect ratio, so a 360dp-wide screen
     * gives a banner about 218dp tall. Offset moves only where the menu column is drawn, not its
     * layout size. The outer column therefore still reserves the menu's full height, which leaves
     * a 10dp empty strip below the panel in the list.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // ==================== Banner + Menu ====================
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // ========== Banner 大图区 ==========
            Banner(
                bannerModel.bannerList,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.65f),
                indicatorPadding = 12.dp
            )

            // ========== Menu 区（上圆角，盖在 Banner 上）==========
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .offset(y = (-10).dp)
                    .shadow(
                        elevation = 1.dp,
                        shape = RoundedCornerShape(
                            topStart = 16.dp,
                            topEnd = 16.dp,
                            bottomStart = 0.dp,
                            bottomEnd = 0.dp
                        )
                    )
                    .clip(
                        RoundedCornerShape(
                            topStart = 16.dp,
                            topEnd = 16.dp,
                            bottomStart = 0.dp,
                            bottomEnd = 0.dp
                        )
                    )
                    .background(
                        color = theme.surfaceColor,
                        shape = RoundedCornerShape(
                            topStart = 16.dp,
                            topEnd = 16.dp,
                            bottomStart = 0.dp,
                            bottomEnd = 0.dp
                        )
                    )
                ,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 菜单项
                VSpacer(16.dp)
                // Menu receives the notice model. The 16dp spacer above it keeps the first menu
                // row clear of the rounded top edge.
                Menu(noticeModel)
            }
        }
    }

}
