/*
 * Shows one image full-screen in a dialog and closes when the image viewer calls back. The URL
 * must be given through show(url).
 */
package com.belneno.baseui.dialog

import android.content.Context
import android.view.ViewGroup
import com.belneno.baseui.component.ImageViewer

class ImageViewerDialog(context: Context) : CustomBaseDialog(context) {

    private var url: String = ""

    override fun onInit() {
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT

        setDialogContent {
            ImageViewer(url) {
                dismiss()
            }
        }
    }

    /**
     * The bare show() always throws, so the dialog can only open with a URL set.
     */
    override fun show() {
        throw RuntimeException("请使用show( List<String>,Int)。")
    }

    fun show(url: String) {
        this.url = url
        super.show()
    }
}
