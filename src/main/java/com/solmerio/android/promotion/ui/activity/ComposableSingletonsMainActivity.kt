/*
 * Keeps one composable lambda per main-screen page, plus an empty placeholder, in a single object,
 * so callers reuse the same instances rather than building new lambdas on each read.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solmerio.android.promotion.ui.page.HomePageV2
import com.solmerio.android.promotion.ui.page.MyPage
import com.solmerio.android.promotion.ui.page.ShortPlayPage
import com.solmerio.android.promotion.ui.page.StudyPage

/** Shared composable lambdas used by the main screen. */
internal object ComposableSingletonsMainActivity {
    val homePage: @Composable () -> Unit =
        { HomePageV2() }

    val shortPlayPage: @Composable () -> Unit =
        { ShortPlayPage() }

    val studyPage: @Composable () -> Unit =
        { StudyPage() }

    val myPage: @Composable () -> Unit =
        { MyPage() }

    /**
     * A zero-size Spacer takes up no layout space, so it fills a required content slot with
     * nothing visible.
     */
    val lambda5: @Composable () -> Unit = {
        Spacer(modifier = Modifier.size(0.dp))
    }
}
