package com.solmerio.android.promotion.ui.dialog

import android.content.Context

import com.belneno.baseui.dialog.CustomBaseDialog
import com.solmerio.android.promotion.entity.UpdateEntity
import com.solmerio.android.promotion.enums.UpdateStatus

/**
 * 升级版本的弹窗
 */
class UpdateDialog(
    context: Context,
    private val updateEntity: UpdateEntity,
    private val comp: (UpdateStatus) -> Unit
) : CustomBaseDialog(context) {
    override fun onInit() {
        // The dialog is dismissed before the callback runs, so the callback always sees it already
        // closed.
        setDialogContent { Root(updateEntity, this@UpdateDialog) { dismiss(); comp(it) } }
    }

    /**
     * Directory and file name for the downloaded update APK.
     */
    companion object {
        const val APK_DOWNLOAD_DIR = "download_apk"
        const val APK_FILE_NAME = "app.apk"
    }
}
