/*
 * Reloads the default bank card through the withdrawal activity's model when an EventBus deletion
 * message names the selected card.
 */
package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.entity.Bank
import com.solmerio.android.promotion.entity.msg.EventMsg
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 银行卡删除消息订阅者，当消息中的对象等于当前银行卡id时，重新获取默认银行卡
 */
class BankDeleteSubscriber(private val activity: WithdrawalActivityV2) {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsg(msg: EventMsg) {
        if (msg.msg == EventMsg.MSG_BANK_DELETE) {
            val bank: Bank? = activity.model.bank
            // With no bank selected, bank?.id is null, so only a message whose obj is also null
            // triggers the reload.
            if (msg.obj == bank?.id) {
                activity.model.getDefaultBankcard()
            }
        }
    }
}
