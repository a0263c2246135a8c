package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

class EditMediumActivity : SuperActivity() {

    private var id: String? = null

    @Composable
    override fun ContentUI() {
        UI(id)
    }

    override fun onInitData() {
        // The id comes from the "id" query parameter of the intent URI and stays null if it is
        // absent.
        id = intent.data?.getQueryParameter("id")
    }

    override fun onInitEvent() {}

    companion object {
        fun start(id:String?) {
            // The id is sent as a route query parameter and read back in onInitData.
            Utils.toActivity(Zct.build("/user/medium/edit", hashMapOf("id" to id)))
        }
    }
}
