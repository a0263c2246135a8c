/*
 * Private suspending shortcut on TeamDataListViewModel that hands the load state, page index and
 * the three filter states unchanged to refreshTeamData.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.MutableState
import com.belneno.baseui.state.RefreshAndLoadState
import com.solmerio.android.promotion.viewmodel.TeamDataListViewModel
import java.time.LocalDateTime

private suspend fun TeamDataListViewModel.refreshTeamPage(
    state: RefreshAndLoadState,
    pageIndex: Int,
    keywordValue: MutableState<String?>,
    startTimeValue: MutableState<LocalDateTime?>,
    endTimeValue: MutableState<LocalDateTime?>
) {
    // The receiver view model is passed in explicitly, and the last argument is always true.
    refreshTeamData(state, this, pageIndex, keywordValue, startTimeValue, endTimeValue, true)
}
