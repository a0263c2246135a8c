package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import com.solmerio.android.promotion.manager.TypeManager

class CourseAllActivity : SuperActivity() {

    private var loadComp = mutableStateOf(false)

    override fun onInitData() {
        TypeManager.getCourseTypeList {
            loadComp.value = true
        }
    }

    override fun onInitEvent() {

    }

    @Composable
    override fun ContentUI() {
        // The screen stays empty until the course type list callback sets the flag.
        if (loadComp.value) {
            // A missing or non-numeric "index" query parameter falls back to 0.
            val defaultIndex = intent.data?.getQueryParameter("index")?.toIntOrNull() ?: 0

            UI(defaultIndex)
        }
    }
}
