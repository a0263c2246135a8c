/*
 * Builds one pager page of promotion codes per tab index. Each index gets its own
 * ProjectPromotionCodeModel whose status is fixed by position. An EventBus observer lives only
 * while the page is composed. A pull-down refresh, or the item callback, also reloads the tab
 * counts through refreshCount. The top-level refresh helper forces a full list reload with the
 * indicator shown.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.LocalLifecycleOwner

import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.state.RefreshAndLoadState
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.enums.ApplyStatus

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class ProjectPromotionCodePage(
    private val projectId: String,
    private val countModel: ApplyLogStatusModel,
    private val confTabs: ArrayList<ApplyStatus>,
    private val tabs: SnapshotStateList<String>,
    private val theme: Theme
) {

    @Composable
    operator fun PagerScope.invoke(index: Int) {
        // A key such as "index_2" keeps a separate model per page, and the initializer runs only
        // when no model with that key exists yet.
        val modelKey = "index_${index}"
        val model: ProjectPromotionCodeModel = viewModel(
            key = modelKey,
            initializer = {
                val status = when (index) {
                    // Index 3 gets RISK and any index past 5 gets UNKNOWN. This mapping is fixed
                    // by position and does not consult confTabs.
                    0 -> ApplyStatus.PASS
                    1 -> ApplyStatus.FAILED
                    2 -> ApplyStatus.WAIT
                    3 -> ApplyStatus.RISK
                    4 -> ApplyStatus.STOP
                    5 -> ApplyStatus.INVALID
                    else -> ApplyStatus.UNKNOWN
                }
                ProjectPromotionCodeModel(status, projectId)
            }
        )
        val state = rememberRefreshAndLoadState()

        val lifecycleOwner = LocalLifecycleOwner.current

        // Keyed on the lifecycle owner, the observer is unregistered when the page leaves
        // composition or the owner changes, and a new one is registered for the new owner.
        DisposableEffect(lifecycleOwner) {
            //注册监听器
            val observer = ProjectPromotionCodeObserver(state, model)
            EventBus.getDefault().register(observer)
            onDispose {
                EventBus.getDefault().unregister(observer)
            }
        }

        // A pull-down reloads the counts and the list's first page, while paging loads only the
        // next page. The remember keys rebuild the lambda when any of those inputs change.
        ThemeRefreshAndLoadBox(
            list = model.list,
            hasMore = { model.hasMore },
            state = state,
            onRefreshAndLoad = remember(countModel, projectId, confTabs, model, state) {
                { isPullDown ->
                    if (isPullDown) {
                        refreshCount(countModel, projectId, confTabs, tabs)
                    }
                    model.getPromotionList(isPullDown) {
                        state.completeRefreshAndLoad()
                    }
                }
            },
            key = remember(model) { { index -> model.list[index].id } },
            emptyContent = ComposableSingletonsProjectPromotionCodeActivity.emptyState
        ) {
            // A revoked entry also leaves its tab's count, so the counts are reloaded with the list.
            ProjectPromotionCodeItemContent(model, theme, projectId, state, { s, m ->
                refreshCount(countModel, projectId, confTabs, tabs)
                refresh(s, m)
            }, it)
        }
    }
}

/**
 * Setting refreshing first shows the indicator before the request. getPromotionList(true) then
 * reloads from the first page, and its callback ends the indicator.
 */
internal fun refresh(state: RefreshAndLoadState, model: ProjectPromotionCodeModel) {
    state.refreshing.value = true
    model.getPromotionList(true) {
        state.completeRefreshAndLoad()
    }
}
