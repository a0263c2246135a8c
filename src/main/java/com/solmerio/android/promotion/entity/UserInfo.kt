package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity
import java.time.LocalDateTime
import kotlin.jvm.JvmField

/**
 * 用户账号
 */
class UserInfo(

    /**
     * 是否完成实名认证
     */
    @JvmField
    var isReaName: Boolean = false,

    /**
     * 是否为金牌账号
     */
    @JvmField
    var isGoldMedalAccount: Boolean = false,

    /**
     * 是否已经生成金牌团队
     */
    @JvmField
    var isGoldTeamLeader: Boolean = false,

    /**
     * 是否为视频会员
     */
    @JvmField
    var isVideoMember: Boolean = false,

    /**
     * 收益金额
     */
    var earnMoney: Float = 0f,

    var promotionMoney: Float = 0f,

    /**
     * 微信名称
     */
    var wechatName: String? = null,

    /**
     * 是否绑定微信
     */
    @JvmField
    var isBindWechat: Boolean = false,

    /**
     * 支付宝，姓名
     */
    var alipayName: String? = null,

    /**
     * 支付宝，头像
     */
    var alipayAvatar: String? = null,

    /**
     * 支付宝，支付宝账号
     */
    var alipayAccount: String? = null,

    /**
     * 是否绑定支付宝
     */
    @JvmField
    var isBindAliPay: Boolean = false,

    /**
     * 唯一标识
     */
    var id: String = "",

    /**
     * 上上级唯一标识
     */
    var parentTeamId: String? = null,

    /**
     * 上级唯一标识
     */
    var parentId: String? = null,

    /**
     * 队长标识
     */
    var teamId: String? = "",

    /**
     * 达人头像
     */
    var avatar: String? = "",

    /**
     * 达人名称
     */
    var name: String? = "",

    /**
     * 手机号
     */
    var phone: String? = "",

    /**
     * 真实姓名
     */
    var realName: String? = null,

    /**
     * 身份证号
     */
    var identityNum: String? = null,

    /**
     * 用户状态
     */
    var status: Int = 0,

    /**
     * 用户资产状态
     */
    var assetStatus: Int = 0,

    var token: String? = null,

    /**
     * 创建时间
     */
    var createdTime: String? = null,

    var goldMedalTeamExpiredTime: LocalDateTime? = null,

    var goldMedalAccountExpiredTime: LocalDateTime? = null,

    var videoMemberExpiredTime: LocalDateTime? = null,

    /**
     * 认证状态
     */
    var authType: Int? = null,
) : BaseEntity()
