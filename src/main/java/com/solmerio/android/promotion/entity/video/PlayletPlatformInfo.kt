package com.solmerio.android.promotion.entity.video

/**
 *
 * @Description: 任务对象
 */
class PlayletPlatformInfo(
    var playletId: String = "",
    var playletDemandId: String = "",

    var playletPlatformId: String = "",//平台id
    var playletPlatformName: String = "",//平台名称
    var explainVideo: String = "",//说明示范视频
    var promotionUrl: String = "",//外推链接
    var promotionRequire: String = "",//宣传要求
)
