/*
 * Lays out four equally weighted tappable tiles in a row, each handling one sharing action. The
 * first two pass the background URLs and poster factory to savePoster, and when its callback gives
 * a non-null URL they hand that image to ShareTool to share to WeChat chats or moments. The third
 * copies the link from onCreateShareUrl to the clipboard. The fourth replaces the host
 * ThemeActivity's expanded Compose content with a PosterBottomSheet. Each click handler is
 * remembered against the inputs it captures, so it is rebuilt only when one of those changes.
 */
package com.solmerio.android.promotion.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.activity.ThemeActivity
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.common.Tool
import com.belneno.common.utils.ShareTool
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.getActivity

@Composable
fun RowScope.SharePosterRow(
    bgUrls: List<String>,
    onCreatePoster: (String, (Bitmap?) -> Unit) -> Unit,
    onCreateShareUrl: () -> String,
    title: String,
    initIndex:Int,
    theme: Theme
){

    // weight(1f) on every tile splits the row width evenly among the four; the null interaction
    // source and indication give this tile no press feedback.
    HCenterColumns(
        Modifier
            .weight(1f)
            .clickable(
                interactionSource = null,
                indication = null,
                onClick = remember(bgUrls,onCreatePoster){
                    {
                        // The activity is looked up at click time, and a host that is not a
                        // ThemeActivity makes the tap do nothing.
                        if(getActivity() is ThemeActivity){
                            val activity = getActivity() as ThemeActivity
                            // The callback may receive null, in which case nothing is shared.
                            savePoster(bgUrls,onCreatePoster){url->
                                if(url != null){
                                    ShareTool.shareImageToWx(activity, "众创推，让推广更简单",url)
                                }
                            }
                        }
                    }
                }
            )
    ) {
        SharePosterWeChatFriendItem(theme).run { Content() }
    }

    HCenterColumns(
        Modifier.weight(1f)
            .clickable(
                interactionSource = null,
                indication = null,
                onClick = remember(bgUrls,onCreatePoster) {
                {
                    // Unlike the chat tile, this one also requires WeChat to be installed before
                    // any poster is requested; if it is not, the tap does nothing.
                    if (ShareTool.isWeChatInstalled(getActivity()) && getActivity() is ThemeActivity) {
                        val activity = getActivity() as ThemeActivity
                        savePoster(
                            bgUrls, onCreatePoster
                        ) { url ->
                            if (url != null) {
                                ShareTool.shareImageToPyq(
                                    activity,
                                    "众创推，让推广更简单",
                                    url
                                )  // 朋友圈
                            }
                        }
                    }
                }
            })
    ) {
        SharePosterMomentsItem(theme).run { Content() }
    }

    HCenterColumns(
        Modifier.weight(1f)
            .clickable(
                interactionSource = null,
                indication = null,
                onClick = remember(onCreateShareUrl) {
                {
                    // onCreateShareUrl runs on each tap, so the copied link is produced fresh
                    // every time even though the handler itself is remembered.
                    Tool.copyToClipboard(
                        getActivity(), onCreateShareUrl(),
                        "share", "链接已复制，快去分享吧~"
                    )
                }
            })
    ) {
        CommonImage(
            resId = R.mipmap.copy_link,
            modifier = Modifier.size(50.dp)
        )
        VSpacer(8.dp)
        Text(
            "复制链接",
            fontSize = 12.sp,
            color = theme.titleTextColor
        )
    }

    // This tile keeps the default click indication, and its handler is keyed on everything it
    // passes to the sheet.
    HCenterColumns(
        Modifier.weight(1f)
            .clickable(onClick = remember(bgUrls, title, initIndex,onCreatePoster){{
                if(getActivity() is ThemeActivity){
                    val activity = getActivity() as ThemeActivity
                    // 设置新的全屏 Compose 内容
                    activity.setExpandCompose{
                        // Dismissing sets empty expanded content, which removes the sheet;
                        // remembering it per activity keeps the same lambda across recompositions.
                        val backClick = remember(activity){{
                            activity.setExpandCompose {}
                        }}
                        // initIndex selects the page the sheet opens on.
                        PosterBottomSheet(
                            bgUrls = bgUrls,
                            title = title,
                            initialPage = initIndex,
                            onCreatePoster = onCreatePoster,
                            onDismissRequest = backClick
                        )
                    }
                }
            }})
    ) {
        CommonImage(
            resId = R.mipmap.poster,
            modifier = Modifier.size(50.dp)
        )
        VSpacer(8.dp)
        Text(
            "生成海报",
            fontSize = 12.sp,
            color = theme.titleTextColor
        )
    }
}
