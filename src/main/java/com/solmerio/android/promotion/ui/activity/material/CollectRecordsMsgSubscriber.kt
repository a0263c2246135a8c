/*
 * Listens for EventBus messages on the main thread and reacts only to the material-record message.
 * For that message, it launches refreshOnMsg in the given coroutine scope, passing the shared
 * refresh callbacks, menu index, view model and pager state. An instance receives messages only
 * while it is registered with an EventBus.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.solmerio.android.promotion.entity.msg.EventMsg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollectRecordsMsgSubscriber(
    private val scope: CoroutineScope,
    private val refreshCallbacks: SnapshotStateList<(() -> Unit)?>,
    private val menuIndex: MutableIntState,
    private val viewmodel: CollectRecordsViewModel,
    private val pagerState: PagerState,
) {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsg(msg: EventMsg) {
        if (msg.msg == EventMsg.MSG_MATERIAL_RECORD) {
            // The handler cannot suspend, so refreshOnMsg runs in a coroutine launched in the
            // scope.
            scope.launch {
                refreshOnMsg(refreshCallbacks, menuIndex, viewmodel, pagerState)
            }
        }
    }
}
