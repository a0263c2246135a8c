package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ui.activity.SuperActivity

class CollectRecordsActivity : SuperActivity() {
    @Composable
    override fun ContentUI() {
        // A missing data URI or non-numeric "index" query parameter falls back to 0.
        val index = intent.data?.getQueryParameter("index")?.toIntOrNull() ?: 0
        CollectRecordsActivityUI(index = index)
    }

    override fun onInitData() {

    }

    override fun onInitEvent() {

    }
}
