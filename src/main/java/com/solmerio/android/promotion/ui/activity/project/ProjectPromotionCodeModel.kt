/*
 * Backs a list of one project's apply logs filtered by a given ApplyStatus, paging them into list
 * and letting the user revoke a single log. getPromotionList keeps current and hasMore in step
 * with each response, and deleteProjectApplyLog reports the outcome with a toast or an info
 * dialog.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.mutableStateListOf
import com.solmerio.android.promotion.entity.project.ProjectApplyLog
import com.solmerio.android.promotion.enums.ApplyStatus
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel

class ProjectPromotionCodeModel(
    val status: ApplyStatus,
    val projectId: String
) : ProjectAPIViewModel() {
    private var current = 1
    val list = mutableStateListOf<ProjectApplyLog>()
    var hasMore = true

    fun deleteProjectApplyLog(id: String, onComp: () -> Unit = {}) {
        // The spinner is dismissed both in the response handler and in the failure block.
        val loading = showLoading("正在撤销...")
        withIO({
            api.deleteProjectApplyLog(id).also {
                withMain {
                    loading.dismiss()
                    if (it.isSuccess) {
                        showToast("申请已撤销")
                        // onComp runs only after a successful revoke, so a caller can reload the
                        // list there; a failed revoke shows the server message instead.
                        onComp()
                    } else {
                        showInfoDialog(it.message)
                    }
                }
            }
        }) {
            loading.dismiss()
            showInfoDialog(it.message)
        }
    }

    /**
     * refresh restarts from page 1 and replaces list; otherwise the next page is requested and
     * merged into what is already shown.
     */
    fun getPromotionList(refresh: Boolean, onComp: () -> Unit = {}) {
        if (refresh) {
            current = 1
        } else {
            current++
        }
        withIO({
            api.getApplyLogList(
                projectId,
                current,
                pageSize,
                status.status
            ).also {
                withMain {
                    if (it.isSuccess) {
                        // With pageSize 20, a page of 20 keeps hasMore true and a shorter or
                        // missing page sets it false.
                        hasMore = it.data?.records?.size == pageSize
                        if (refresh) list.clear()
                        it.data?.records?.let { records ->
                            // Merge by id: existing entries keep their position, newer records replace them
                            val merged = list.associateBy { log -> log.id }.toMutableMap()
                            records.forEach { log -> merged[log.id] = log }
                            list.clear()
                            // Existing order is kept and new ids go to the end, so [a, b] with
                            // records [b2, c] becomes [a, b2, c].
                            list.addAll(merged.values)
                        }
                    } else if (!refresh) {
                        current--
                    }
                    onComp()
                }
            }
        }) {
            // On failure current is rolled back, so if page 3 fails it stays at 2; onComp runs on
            // every outcome.
            if (!refresh) current--
            onComp()
        }
    }
}
