/*
 * Shows the shared poster bottom sheet set up for team sharing: the configured team poster URLs,
 * the title "团队分享" and three callbacks. One callback builds a poster bitmap, one fetches the share
 * link, and one clears the activity's expanded content. Each callback is wrapped in remember so
 * recomposition hands the sheet the same lambda instances.
 */
package com.solmerio.android.promotion.ui.activity

import android.app.Activity
import android.graphics.Bitmap

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.belneno.baseui.activity.ThemeActivity
import com.solmerio.android.promotion.enums.ShareType
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.manager.ShareManager
import com.solmerio.android.promotion.ui.compose.SharePosterBottomSheet
import com.solmerio.android.promotion.utils.Conf
import com.solmerio.android.promotion.utils.PosterTool

class TeamPosterSheet(private val activity: Activity) {

    @Composable
    operator fun invoke() {
        SharePosterBottomSheet(
            Conf.teamPosterUrls,
            "团队分享",
            0,
            remember {
                { url: String, onCreated: (Bitmap) -> Unit ->
                    PosterTool.createTeamPoster(url.toCompleteUrl()) {
                        // PosterTool builds the bitmap from the URL after toCompleteUrl, and the
                        // bitmap is forwarded to the sheet's callback unchanged.
                        onCreated(it)
                    }
                }
            },
            remember {
                {
                    // The link comes from ShareManager for ShareType.TEAM, with null as the second
                    // argument.
                    ShareManager.getShareUrl(ShareType.TEAM, null)
                }
            },
            remember(activity) {
                {
                    (activity as ThemeActivity).setExpandCompose {
                        // This lambda is remembered with activity as its key, so a different
                        // activity gets a new lambda. The cast throws ClassCastException unless
                        // the activity is a ThemeActivity.
                        ComposableSingletonsMyTeamActivity.emptyContent()
                    }
                }
            }
        )
    }
}
