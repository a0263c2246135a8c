package com.solmerio.android.promotion.entity.video

import com.belneno.common.entity.BaseEntity

/**
 *
 * @Description: 参与的人的视频基础信息
 */
class VideoBasisInfo(
    var id: String = "",
    var createdTime: String = "",
    var productName: String = "",//任务名称
    var demandId: String = "",
    var demandName:String = "",
    var demandIcon: String = "",//任务头像
    var taskHeadImage: String = "",
    var providerOrderTaskStatus: Int = 0,//任务状态(0:全部 1:游戏申请中, 2:游戏被拒绝,3:游戏完成, 4:任务申请中, 5:任务被拒绝, 6:候鸟达人，7，潜力达人、8:我投稿的视频、9:我领取的视频、10:昨日排名，11、当前排名、12、过程榜、13、总榜单、20:投2元)
    var challengeStatus: Int = 0,//是否是挑战赛 0不是挑战赛
): BaseEntity()
