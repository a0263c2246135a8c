/*
 * Renders one lazy-list row for the material at a given index and handles its claim action. A
 * click first reads the selected project's statusPrompt and shows it in an info dialog if it is
 * non-empty. Otherwise it opens a promotion-code selection bottom sheet through the hosting
 * SuperActivity. Choosing a code calls receiveMaterials with the material id and the chosen code's
 * id. On success the counts and project list reload and the feeding record page opens. In both
 * outcomes the sheet is closed by passing an empty composable to setExpandCompose.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import com.belneno.common.showTimeToast
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.PromotionCodeSelectionBottomSheet
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

// 渲染每个物料项
class MaterialFeedingItemContent(val viewmodel: MaterialFeedingModel) {
    @Composable
    operator fun LazyItemScope.invoke(index:Int) {
        // The list is indexed directly, so the index must be within materialList's bounds.
        val item = viewmodel.materialList[index]
        val count = viewmodel.propsCount.intValue
        MaterialFeedingItem(materialBean = item, propsCount = count) {
            // 是否可参与活动
            val statusPrompt = viewmodel.projectList[viewmodel.projectIndex.intValue].statusPrompt
            if (!statusPrompt.isNullOrEmpty()) {
                //提示弹窗
                showInfoDialog(msg = statusPrompt, title = "温馨提示", textAlign = TextAlign.Center)
            } else {
                val currentActivity = getActivity()
                // Outside a SuperActivity the click does nothing, because only that activity hosts
                // the bottom sheet through setExpandCompose.
                if (currentActivity is SuperActivity) {
                    // projectIndex is read again inside this lambda, so the sheet uses whichever
                    // project is selected when it is composed.
                    val content: @Composable () -> Unit = {
                        PromotionCodeSelectionBottomSheet(
                            projectId = viewmodel.projectList[viewmodel.projectIndex.intValue].projectId.toString(),
                            buttonTitle = "确认领取",
                            onSelected ={
                                viewmodel.receiveMaterials(materialsId = item.id , applyLogId =it.id.toInt()){
                                        result,success->
                                    currentActivity.showTimeToast(result)
                                    // The refreshes and navigation run only on success; a failure
                                    // only shows the result text and closes the sheet.
                                    if (success){
                                        viewmodel.getMyNumByType()
                                        viewmodel.getMaterialProjectPageList()
                                        Utils.toActivity(Zct.build("/project/feeding/record"))
                                    }
                                    // 收起底部弹窗
                                    currentActivity.setExpandCompose {}
                                }
                            },
                            onDismissRequest = {
                                currentActivity.setExpandCompose {}
                            }
                        )
                    }
                    currentActivity.setExpandCompose(content = content)
                }
            }
        }
    }
}
