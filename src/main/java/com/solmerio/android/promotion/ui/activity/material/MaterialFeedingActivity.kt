/*
 * Shows MaterialFeedingUI as its content and leaves the event and data init hooks empty.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.Composable

import com.solmerio.android.promotion.ui.activity.SuperActivity

class MaterialFeedingActivity : SuperActivity() {
    @Composable
    override fun ContentUI() {
        MaterialFeedingUI()
    }

    override fun onInitEvent() {

    }

    override fun onInitData() {

    }
}
