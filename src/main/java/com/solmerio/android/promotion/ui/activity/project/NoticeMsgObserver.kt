/*
 * Receives NoticeMsg events from EventBus on the main thread once registered, and hands the stored
 * state and model to refresh when a promotion-code refresh notice arrives.
 */
package com.solmerio.android.promotion.ui.activity.project

import com.belneno.baseui.state.RefreshAndLoadState
import com.solmerio.android.promotion.entity.msg.NoticeMsg
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息监听
 */
class ProjectPromotionCodeObserver(private val state: RefreshAndLoadState, private val model: ProjectPromotionCodeModel) {

    /**
     * 接收处理消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsg(msg: NoticeMsg) {
        // Every other NoticeMsg value is ignored.
        if (msg == NoticeMsg.REFRESH_PROMOTION_CODE) {
            refresh(state, model)
        }
    }
}
