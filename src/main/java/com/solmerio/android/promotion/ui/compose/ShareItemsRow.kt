/*
 * Builds a row of three equally weighted share cells for WeChat friends, Moments and copy link.
 * Each cell is a centered column that wraps one item composable and reacts to taps without ripple
 * feedback. Every action copies content to the clipboard under the label "share", together with a
 * message string. The friends and Moments cells then try to open WeChat, while the copy cell stops
 * after copying. The activity is looked up through getActivity at click time, not when the row is
 * composed.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.theme.Theme
import com.belneno.common.Tool
import com.belneno.common.utils.ShareTool
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ui.activity.SuperActivity

/**
 * 分享项行
 * 包含微信好友、朋友圈、复制链接三个分享渠道
 */
internal class ShareItemsRow(
    private val theme: Theme,
    val content: String
) {
    /**
     * 分享项行内容
     * @receiver RowScope Row 行作用域
     */
    @Composable
    operator fun RowScope.invoke() {
        // 微信好友
        HCenterColumns(
            Modifier
                .weight(1f)
                .clickable(interactionSource = null, indication = null) {
                // The link goes onto the clipboard before WeChat opens, so the user can paste it
                // there. The message passed here tells them it was copied.
                Tool.copyToClipboard(
                    getActivity(),
                    content,
                    "share",
                    "链接已复制，快去分享吧~"
                )
                ShareTool.openWeChat(getActivity())
            }

        ) {
            // with() puts the item instance in scope so its ColumnScope.invoke extension draws
            // inside this column.
            with(ShareWeChatItem(theme)) { invoke() }
        }

        // 朋友圈
        HCenterColumns(
            modifier = Modifier
                .weight(1f)
                .clickable(interactionSource = null, indication = null) {
                    // If WeChat is not reported as installed, this tap does nothing at all: no
                    // copy and no launch.
                    if (ShareTool.isWeChatInstalled(getActivity())) {
                        Tool.copyToClipboard(
                            getActivity(),
                            content,
                            "share",
                            "链接已复制，快去分享吧~"
                        )
                        // WeChat is launched only when the host activity is a SuperActivity. For
                        // any other host the link is copied but nothing opens.
                        if (getActivity() is SuperActivity) {
                            val superActivity = getActivity() as SuperActivity
                            ShareTool.openWeChat(getActivity())
                        }
                    }
                }
        ) {
            with(ShareMomentsItem(theme)) { invoke() }
        }

        // 复制链接
        HCenterColumns(
            modifier = Modifier.weight(1f).clickable(interactionSource = null, indication = null) {
                // This cell only copies. It does not check for WeChat and launches no app.
                Tool.copyToClipboard(
                    getActivity(),
                    content,
                    "share",
                    "链接已复制，快去分享吧~"
                )
            }
        ) {
           with(ShareCopyLinkItem(theme)) { invoke() }
        }
    }
}
