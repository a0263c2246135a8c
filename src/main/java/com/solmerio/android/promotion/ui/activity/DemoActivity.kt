/*
 * On data init, requests a share token for a fixed project id. When a token comes back, it builds
 * the team invite page URL and opens a poster bottom sheet in the expanded compose area; a null
 * token shows the returned message instead. The sheet supplies a picture URL and a callback, and
 * the poster is drawn from that picture plus the invite URL before the bitmap is handed back.
 */
package com.solmerio.android.promotion.ui.activity

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import com.belneno.baseui.activity.ThemeActivity
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.ext.activity
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.ui.compose.TeamRegisterPosterBottomSheet
import com.solmerio.android.promotion.utils.Conf
import com.solmerio.android.promotion.utils.H5Pages
import com.solmerio.android.promotion.utils.PosterTool
import com.solmerio.android.promotion.viewmodel.TeamInviteModel

class DemoActivity : SuperActivity() {

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        setThemeContent { demoActivityAlbum() }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onInitData() {
        TeamInviteModel().generateShareToken("68") { token, msg ->
            val pid = "68"
            if (token == null) {
                showToast(msg)
            } else {
                val myInviteUrl = H5Pages.buildH5Url(
                    H5Pages.inviteTeam, hashMapOf("projectId" to pid, "token" to token))
                (activity as? ThemeActivity)?.setExpandCompose {
                    TeamRegisterPosterBottomSheet(
                        myInviteUrl,
                        Conf.team_invite_poster,
                        "团队报备",
                        0) { picUrl, onComp: (Bitmap) -> Unit ->
                        PosterTool.createTeamRegisterPoster(
                            picUrl.toCompleteUrl(), myInviteUrl, "测试项目-百度") {
                            // Returns the finished bitmap to the bottom sheet through the callback
                            // it passed in.
                            onComp(it)
                        }
                    }
                }
            }
        }
    }

    override fun onInitEvent() {}
}
