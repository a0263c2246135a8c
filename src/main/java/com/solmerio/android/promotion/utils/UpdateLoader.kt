/*
 * Runs an app-update check. start asks the shared view model for update data and reports
 * NO_EXIST_UPDATE when that data is null, or ERR when the request fails. Otherwise an entity that
 * does not need an update yields NO_NEED_UPDATE, and an ignored version yields IGNORE unless
 * containIgnore is set. Any other case shows UpdateDialog, and the status it reports is forwarded.
 */
package com.solmerio.android.promotion.utils

import android.app.Activity
import android.util.Log
import com.solmerio.android.promotion.entity.UpdateEntity
import com.solmerio.android.promotion.enums.UpdateStatus
import com.solmerio.android.promotion.manager.CacheManager
import com.solmerio.android.promotion.ui.dialog.UpdateDialog
import com.solmerio.android.promotion.viewmodel.AppUpdateViewModel

object UpdateLoader {
    /**
     * One view model instance lives for the object's lifetime and serves every start call.
     */
    private val model = AppUpdateViewModel()

    private fun checkAppUpdate(
        activity: Activity,
        updateEntity: UpdateEntity,
        containIgnore: Boolean,
        onComplete: (UpdateStatus) -> Unit)
    {
        if (updateEntity.needUpdate) {
            // With containIgnore true, an ignored version still reaches the dialog.
            model.isIgnoreVersion(updateEntity.version){isIgnore ->
                if (isIgnore && !containIgnore) {
                    debugLog("版本忽略")
                    onComplete(UpdateStatus.IGNORE)
                } else {
                    UpdateDialog(
                        activity,
                        updateEntity,
                        { status ->onComplete(status)}
                    ).show()
                }
            }
        } else
            onComplete(UpdateStatus.NO_NEED_UPDATE)
    }

    private fun debugLog(msg: String?, tag: String = "UpdateLoader") {
        Log.d(tag, msg ?: "")
    }

    private fun errorLog(msg: Exception?, tag: String = "UpdateLoader") {
        Log.e(tag, msg?.stackTraceToString() ?: "")
    }

    /**
     * 启动更新
     * @param activity 当前 Activity
     * @param containIgnore 包含忽略
     * @param onComplete 完成回调
     */
    fun start(
        activity: Activity,
        containIgnore: Boolean = false,
        onComplete: (UpdateStatus) -> Unit = {}
    ) {
        model.getVersionUpdate({ updateEntity ->
            if (updateEntity != null) {
                checkAppUpdate(activity, updateEntity, containIgnore){status ->
                    onComplete(status)
                    // The web cache is deleted only after onComplete has run, and only for
                    // UPDATE_COMPLETED.
                    if(status == UpdateStatus.UPDATE_COMPLETED)
                        CacheManager.deleteWebCache()
                }
            } else onComplete(UpdateStatus.NO_EXIST_UPDATE)
        }) { _, _ ->
            onComplete(UpdateStatus.ERR)
        }
    }
}
