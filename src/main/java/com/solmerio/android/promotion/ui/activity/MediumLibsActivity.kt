package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

class MediumLibsActivity : SuperActivity() {

    companion object {
        const val MODE_NORMAL = "MODE_NORMAL"
        const val MODE_SELECTOR = "MODE_SELECTOR"

        /**
         * Mode should be MODE_NORMAL or MODE_SELECTOR. A null projectId is still added to the map.
         */
        fun start(mode: String, projectId: String? = null) {
            Utils.toActivity(Zct.build("/user/medium/list", hashMapOf("mode" to mode, "projectId" to projectId)))
        }
    }

    private val model = MediumLibsModel()
    private var mode = MODE_NORMAL

    @Composable
    override fun ContentUI() {
        UI(model, mode)
    }

    override fun onInitData() {
        // Each query parameter overrides its default only when present. A missing mode keeps
        // MODE_NORMAL.
        intent.data?.getQueryParameter("mode")?.let { mode = it }
        intent.data?.getQueryParameter("projectId")?.let { model.projectId = it }
    }

    override fun onInitEvent() {
    }

    override fun onResume() {
        super.onResume()
    }
}
