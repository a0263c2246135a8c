package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

/**
 * 提现订单
 */
class WithdrawOrder(
    var id: String = "",//    提现ID
    var withdrawAmount: String = "",//    申请提现的金额
    var withdrawAccount: String = "",//提现关联的账户信息，例如微信账号、支付宝账号等
    var createdTime: String = "",

    var transferStatus: Int = 0,//0：初始化，1：提现成功，2：提现处理中，3：提现失败，4：银行打款处理中，5：银行打款成功，6：银行打款失败, 7:金额不足，8：提现待确认，9：提现无效，10：通知转账，11：到账待确认，12：手动打款已组织，13：待打款，14：预打款，15：转账成功+回调，16：待确认
    var transferStatusDesc: String = "",//提现描述
    var taxAmount: String = "",//个税
    var withdrawActualAmount: String = "",//实际提现金额
    var withdrawAccountType: Int = 0,//1（支付宝）2（微信提现）3（对公）4（个人银行卡）
    var accountId: String = "",//交易系统账户
    var accountName: String = "",//账户名称
    var withdrawBillUrl: String = "",//    提现通知书
    var withdrawSettlementBillPdf: String = "",//提现账单凭证
    var tradeResultInfo: String = "",//成功失败原因
    var withdrawFailMes: String = "",//提现失败原因
    var reviewStepsType:Int = 1,
    var reviewStepsTypeDesc:String = "",//提现步骤状态说明
    var assetType: Int = 0,//	1-可提现余额 2-激励池
) : BaseEntity()
