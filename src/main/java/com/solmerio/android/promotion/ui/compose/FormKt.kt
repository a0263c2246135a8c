package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.belneno.baseui.activity.BaseActivity
import com.solmerio.android.promotion.ext.activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 释放时无需清理任何资源
private fun FormFileSelectorDispose(scope: androidx.compose.runtime.DisposableEffectScope): DisposableEffectResult {
    return scope.onDispose { }
}

/**
 * 启动文件选择器
 */
private fun selectFile(
    selectedFileName: MutableState<String>,
    scope: CoroutineScope,
    cachedFilePath: MutableState<String>,
    onFileSelected: (String?) -> Unit
) {
    // 获取当前Activity上下文
    val currentContext = activity
    // Anything other than a BaseActivity does nothing here: no picker opens and the callback never
    // runs.
    if (currentContext is BaseActivity) {
        // 使用BaseActivity提供的方法选择文件，不指定特定文件类型
        currentContext.openFilePicker("*/*") { uri ->
            // 立即更新UI状态，显示加载中
            selectedFileName.value = "文件处理中..."

            // 在后台线程处理文件复制
            scope.launch(Dispatchers.IO) {
                // 在IO线程中执行耗时操作
                val path = saveFileToInnerStorage(uri, currentContext)

                // A failed save stores an empty string rather than null, so the cached path is
                // cleared instead of keeping a previous file.
                cachedFilePath.value = path ?: ""

                // 切换回主线程更新UI
                withContext(Dispatchers.Main) {
                    // The callback still gets the raw path, which may be null on failure, unlike
                    // the cached value.
                    onFileSelected(path)
                }
            }
        }
    }
}
