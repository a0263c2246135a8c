/*
 * Two asset income categories, each with a Chinese display label.
 */
package com.solmerio.android.promotion.enums

/**
 * @description: 资产类型
 */

enum class AssetType(val nameValue: String) {
    PROJECT_ASSET("项目收益"),
    PLATFORM_ASSET("活动收益"),
}
