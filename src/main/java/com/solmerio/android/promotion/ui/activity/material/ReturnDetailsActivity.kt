package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ui.activity.SuperActivity

class ReturnDetailsActivity : SuperActivity() {

    var detailsId = -1

    @Composable
    override fun ContentUI() {
        ReturnDetailsUI(detailsId = detailsId)
    }

    override fun onInitData() {
        // A missing launch URI or a missing detailsId parameter leaves the id at -1.
        detailsId = intent.data?.getQueryParameter("detailsId")?.toInt() ?: -1
    }

    override fun onInitEvent() {
    }

}
