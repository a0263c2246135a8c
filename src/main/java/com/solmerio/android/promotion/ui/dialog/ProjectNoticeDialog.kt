package com.solmerio.android.promotion.ui.dialog

import android.content.Context
import androidx.compose.runtime.Composable
import com.belneno.baseui.dialog.CustomBaseDialog
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.project.ProjectDetailsNotice

class ProjectNoticeDialog(context: Context, private val notices: Map<Int, List<ProjectDetailsNotice>>) : CustomBaseDialog(context) {

    @Composable
    override fun customizeTheme(): Theme {
        // Uses the current value of the shared theme instead of a fixed one.
        return Theme.theme.value
    }

    override fun onInit() {
        setDialogContent{
            UI(notices, index){
                dismiss()
            }
        }
    }

    fun setInfo() = this

    override fun show() {
        super.show()
    }

    /**
     * Starts at 0. show(index) stores it before showing, and plain show() reuses the last stored
     * value.
     */
    private var index = 0
    fun show(index: Int) {
        this.index = index
        show()
    }
}
