/*
 * Shows the beginner-guide bottom panel with the fetched info text. That text is passed through
 * StringUtils.returnNullIfEmpty. Its callback swaps the activity's expanded content for an empty
 * composable.
 */
package com.solmerio.android.promotion.ui.activity.material

import android.app.Activity
import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.BottomRule
import com.solmerio.android.promotion.utils.StringUtils

/**
 * 底部面板：新手指引
 */
@Composable
internal fun MaterialFeedingBottomRule(info: String, activity: Activity) {
    // The cast runs when the callback fires, so activity must be a SuperActivity or it throws
    // ClassCastException.
    BottomRule(
        "领取投喂视频新手指引",
        StringUtils.returnNullIfEmpty(info),
        {
            (activity as SuperActivity).setExpandCompose { }
        }
    )
}
