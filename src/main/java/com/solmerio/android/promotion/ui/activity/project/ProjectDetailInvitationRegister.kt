/*
 * Shows the poster-sharing bottom sheet for one project. The sheet gets the configured poster URLs
 * and the project name. It also gets a renderer that builds a poster for a chosen URL through
 * PosterTool and passes the result to the sheet's callback, and a provider of the project's share
 * URL.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.entity.project.ProjectBasicInfo
import com.solmerio.android.promotion.enums.ShareType
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.manager.ShareManager
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.SharePosterBottomSheet
import com.solmerio.android.promotion.utils.Conf
import com.solmerio.android.promotion.utils.PosterTool

class ProjectDetailInvitationRegister(
    private val porjectInfo: ProjectBasicInfo,
    private val activity: SuperActivity,
) : @Composable
    () -> Unit {
    @Composable
    override fun invoke() {
        SharePosterBottomSheet(
            Conf.posterUrls,
            porjectInfo.projectName,
            1,
            { url, result ->
                PosterTool.createProjectPoster(
                    url.toCompleteUrl(),
                    porjectInfo,
                ) { result(it) }
            },
            { ShareManager.getShareUrl(ShareType.PROJECT, porjectInfo.id) },
        ) {
            // Registers, through setExpandCompose, a composable that rebuilds this same sheet from
            // the same project and activity.
            activity.setExpandCompose {
                ProjectDetailInvitationRegister(porjectInfo = porjectInfo, activity)
                    .invoke()
            }
        }
    }
}
