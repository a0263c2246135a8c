package com.solmerio.android.promotion.viewmodel

import com.solmerio.android.promotion.database.ZctDB
import com.solmerio.android.promotion.database.entity.IgnoreVersion
import com.solmerio.android.promotion.entity.UpdateEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppUpdateViewModel : UserAPIViewModel() {

    override fun timeout() = 3L

    fun getVersionUpdate(onSuccess: (UpdateEntity?) -> Unit, onFail: (code: Int, msg: String?) -> Unit) {
        withIO({
            val resp = api.getVersionUpdate()
            // Callbacks run on Main so callers can touch the UI directly.
            withContext(Dispatchers.Main) {
                if (resp.isSuccess) {
                    onSuccess(resp.data)
                } else {
                    onFail(resp.code, resp.message)
                }
            }
        }) {
            // -1 is passed when the call throws, in place of a server code.
            onFail(-1, it.message)
        }
    }

    fun ignoreVersion(entity: UpdateEntity) {
        withIO {
            ZctDB.db.ignoreVersionDao()
                .insertIgnoreVersion(
                    IgnoreVersion(
                        version = entity.version,
                        updateReason = entity.updateReason,
                        downloadUrl = entity.downloadUrl
                    )
                )
        }
    }

    fun isIgnoreVersion(version: String, result: (Boolean) -> Unit) {
        withIO({
            // Any stored row for this version means it was ignored; if the lookup fails, false is
            // reported, so the update is still offered.
            val ignore = ZctDB.db.ignoreVersionDao().getIgnoreVersionByVersion(version)
            withContext(Dispatchers.Main) {
                result(ignore != null)
            }
        }) {
            result(false)
        }
    }
}
