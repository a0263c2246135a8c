package com.solmerio.android.promotion.enums

//内容形式：1-文字 2-图片 3-视频 4-链接
enum class ContentType(val type: Int) {
    /**
     * Type values run 1 to 4, equal to ordinal plus one.
     */
    TEXT(1),
    IMAGE(2),
    VIDEO(3),
    LINK(4)
}
