package com.solmerio.android.promotion.enums

/**
 * @description:   1-项目 2-视频 3-推课堂 4-组队
 */

enum class ShareType(val code: Int) {
    /**
     * Each code equals ordinal plus one, e.g. TEAM is 4.
     */
    PROJECT(1), VIDEO(2), COURSE(3), TEAM(4);
}
