/*
 * Lays out the user-info screen inside a column: a title bar, a 25dp gap, then a padded,
 * vertically scrolling centred column. The class holds the activity, both result launchers, the
 * user data and three MutableState values, and passes all of them unchanged to
 * UserinfoColumnContent, whose Content draws inside that column. Because the states belong to the
 * caller, anything the nested content writes to them is seen by every other reader of the same
 * instances.
 */
package com.solmerio.android.promotion.ui.activity.user

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.UserInfo
import com.solmerio.android.promotion.ui.compose.AppTitleBar

class UserinfoActivityContentUI1(
    private val theme: Theme,
    private val activity: UserinfoActivity,
    private val resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val imageCaptureLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val userinfo: UserInfo,
    private val imageCaptureUri: MutableState<Uri?>,
    private val showModifyNickname: MutableState<Boolean>,
    private val showImproveInfo: MutableState<Boolean>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        AppTitleBar(title = "个人信息")
        VSpacer(25.dp)
        // Padding comes before verticalScroll, so the 16dp inset stays fixed outside the scrolling
        // area. rememberScrollState keeps the scroll offset across recompositions.
        HCenterColumns(
            modifier = Modifier
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            content = { with(UserinfoColumnContent(theme = theme,
                activity = activity,
                resultLauncher = resultLauncher,
                imageCaptureLauncher = imageCaptureLauncher,
                userinfo=userinfo,
                imageCaptureUri=imageCaptureUri,
                showModifyNickname=showModifyNickname,
                showImproveInfo=showImproveInfo)) { Content() } }
        )
    }
}
