/*
 * Advertiser record of ids, timestamps and app name, each defaulting to an empty string.
 */
package com.solmerio.android.promotion.entity.video

import com.belneno.common.entity.BaseEntity

class Advertiser(
    var id:String = "",
    var createdTime:String = "",
    var updateTime:String = "",
    var appId:String = "",
    var appName:String = "",
): BaseEntity()
