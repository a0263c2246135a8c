/*
 * Draws three equal-width tappable columns across the caller's row, one per share option. Each
 * option builds a URL from shareType and id with ShareManager.getShareUrl and passes it to
 * Tool.copyToClipboard with the label "share" and a fixed message. The first option then always
 * calls ShareTool.openWeChat. The second does anything only when WeChat is installed. The third
 * only copies. getActivity() is called again at each use instead of being held in a field.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.theme.Theme
import com.belneno.common.Tool
import com.belneno.common.utils.ShareTool
import com.solmerio.android.promotion.enums.ShareType
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.manager.ShareManager
import com.solmerio.android.promotion.ui.activity.SuperActivity

internal class ShareOptionsRow(
    private val shareType: ShareType,
    private val id: String,
    private val theme: Theme
) {
    @Composable
    fun RowScope.Content() {
        // Each column has weight(1f), so the three columns split the row's width equally. With a
        // null interactionSource and indication, a tap shows no ripple.
        HCenterColumns(
            modifier = Modifier
                .weight(1f)
                .clickable(
                    interactionSource = null,
                    indication = null,
                    onClick = remember(shareType, id) {
                        {
                            // The handler is remembered with shareType and id as keys, so a new
                            // lambda is built only when one of them changes.
                            copyLinkAndShareWeChat(shareType, id)
                        }
                    }
                )
        ) {
            with(ShareWeChatItem(theme)) { invoke() }
        }

        HCenterColumns(
            modifier = Modifier
                .weight(1f)
                .clickable(
                    interactionSource = null,
                    indication = null,
                    onClick = remember(shareType, id) {
                        {
                            copyLinkAndOpenWeChatIfInstalled(shareType, id)
                        }
                    }
                )
        ) {
            ShareMomentsItem(theme).run { Content() }
        }

        HCenterColumns(
            modifier = Modifier
                .weight(1f)
                .clickable(
                    interactionSource = null,
                    indication = null,
                    onClick = remember(shareType, id) {
                        {
                            copyLink(shareType, id)
                        }
                    }
                )
        ) {
            ShareCopyLinkItem(theme).run { Content() }
        }
    }

    /**
     * WeChat is opened right after the copy, without ShareTool.isWeChatInstalled being checked
     * first.
     */
    private fun copyLinkAndShareWeChat(type: ShareType, id: String) {
        // 复制微信分享链接
        Tool.copyToClipboard(getActivity(), ShareManager.getShareUrl(type, id), "share", "链接已复制，快去分享吧~")
        ShareTool.openWeChat(getActivity())
    }

    private fun copyLinkAndOpenWeChatIfInstalled(type: ShareType, id: String) {
        // If this check fails, nothing happens: the link is not copied and no message is passed
        // on.
        if (ShareTool.isWeChatInstalled(getActivity())) {
            // 复制朋友圈分享链接
            Tool.copyToClipboard(getActivity(), ShareManager.getShareUrl(type, id), "share", "链接已复制，快去分享吧~")
            // WeChat is opened only when the current activity is a SuperActivity. Otherwise the
            // link is still copied but WeChat is not opened.
            if (getActivity() is SuperActivity) {
                val superActivity = getActivity() as SuperActivity
                ShareTool.openWeChat(getActivity())
            }
        }
    }

    /**
     * This is the only option that copies the link without calling any ShareTool method.
     */
    private fun copyLink(type: ShareType, id: String) {
        Tool.copyToClipboard(getActivity(), ShareManager.getShareUrl(type, id), "share", "链接已复制，快去分享吧~")
    }
}
