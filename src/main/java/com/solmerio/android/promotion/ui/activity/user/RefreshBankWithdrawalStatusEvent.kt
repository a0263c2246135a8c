package com.solmerio.android.promotion.ui.activity.user

/** EventBus event: the bank-card withdrawal status changed, so the company withdrawal form drops its uploaded documents. */
class RefreshBankWithdrawalStatusEvent
