/*
 * Renders a tappable title row that opens a medium picker through a caller-supplied result
 * launcher, and shows the details of the medium held in selectedMedium beneath it. The caller owns
 * both the launcher's result handling and the MutableState, so a pick only appears here once the
 * caller writes it into selectedMedium. Reading that state during composition recomposes this item
 * whenever it changes.
 */
package com.solmerio.android.promotion.ui.compose

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.activity.ImageViewerActivity
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.Medium
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.ui.activity.MediumLibsActivity
import com.solmerio.android.promotion.utils.Zct

@Composable
fun ColumnScope.FormMediumSelectorItem(
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    context: Context,
    projectId: String,
    selectedMedium: MutableState<Medium?>,
    theme: Theme,
    title: String,
) {
    val titleRowModifier = Modifier
        .fillMaxWidth()
        .defaultMinSize(minHeight = 35.dp)
    // Keyed on launcher, context and projectId so a click never launches with a stale project id
    // or a discarded launcher.
    val onClick = remember(launcher, context, projectId) {
        {
            launcher.openMediumList(context, projectId)
        }
    }
    VCenterRow(
        titleRowModifier.clickable(onClick = onClick),
        content = {
            FormMediumSelectorRowContent(title, selectedMedium, theme)
        }
    )
    // The whole details block is skipped while nothing is selected, so clearing the state removes
    // it.
    if (selectedMedium.value != null) {
        // Every Text in the block inherits this 12sp tips-colored style instead of setting its
        // own.
        CompositionLocalProvider(
            LocalTextStyle provides TextStyle.Default.copy(
                fontSize = 12.sp,
                color = theme.tipsTextColor
            )
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = "媒体平台粉丝数：${selectedMedium.value?.followerCountTypeDesc}")
                VSpacer(16.dp)
                Text(text = "媒体平台主页截图：")
                VSpacer(8.dp)
                // A missing screenshot falls back to an empty string, because the image component
                // needs a non-null url.
                val completeUrl = selectedMedium.value?.screenshotPic?.toCompleteUrl().orEmpty()
                // The lambda has no keys, but it reads selectedMedium.value at click time, so it
                // opens the current screenshot. Nothing opens when the medium or its screenshot is
                // null.
                val openImage: () -> Unit = remember {
                    {
                        selectedMedium.value?.screenshotPic?.toCompleteUrl()
                            ?.let { url -> ImageViewerActivity.start(getActivity(), url) }
                    }
                }
                GlideNetworkImage(
                    url = completeUrl,
                    modifier = Modifier
                        .size(120.dp)
                        .clickable(onClick = openImage)
                )
                VSpacer(16.dp)
                Text(text = "媒体平台主页链接：${selectedMedium.value?.homepageLink}")
                VSpacer(16.dp)
                Text(text = "媒体账户名称：${selectedMedium.value?.displayName}")
                VSpacer(16.dp)
                Text(text = "媒体账户ID：${selectedMedium.value?.accountId}")
            }
        }
    }
}

/**
 * Starts the medium list screen in selector mode for the given project, and its result returns
 * through this launcher.
 */
private fun ManagedActivityResultLauncher<Intent, ActivityResult>.openMediumList(
    context: Context,
    projectId: String,
) {
    val intent = Intent(context, MediumLibsActivity::class.java)
    // The route and its mode and projectId arguments travel as the intent's data Uri rather than
    // as extras.
    intent.data = Uri.parse(
        Zct.build(
            "/user/medium/list",
            hashMapOf(
                "mode" to "MODE_SELECTOR",
                "projectId" to projectId
            )
        )
    )
    launch(intent)
}
