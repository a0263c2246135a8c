package com.belneno.baseui.state

import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.mutableStateOf

/**刷新和加载的状态容器类*/
class RefreshAndLoadState {
    
    /** 刷新状态，用于表示当前是否正在刷新 */
    val refreshing = mutableStateOf(false)

    /** 加载状态，用于表示当前是否正在加载更多 */
    val loading = mutableStateOf(false)
    
    /** PullToRefresh 状态，用于控制刷新动画 */
    private var pullToRefreshState: PullToRefreshState? = null
    
    /**
     * 设置 PullToRefresh 状态
     * @param state PullToRefresh 状态
     */
    fun setPullToRefreshState(state: PullToRefreshState) {
        // The state is held until it is replaced. Until it is set, animateRefresh does nothing.
        this.pullToRefreshState = state
    }
    
    /**
     * 完成刷新并加载并重置状态
     * 
     * 此方法应在刷新和加载完成后调用
     * 会设置 refreshing 和 loading 为 false
     */
    fun completeRefreshAndLoad() {
        // 重置状态为初始值
        refreshing.value = false
        // Both flags are cleared together, whichever one was active.
        loading.value = false
    }
    
    /**
     * 手动触发刷新动画
     */
    suspend fun animateRefresh() {
        // This only moves the indicator to its threshold. It does not set refreshing.
        pullToRefreshState?.animateToThreshold()
    }
}
