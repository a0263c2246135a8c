/*
 * Draws one collect-records row as a rounded card and wires its two actions. Viewing details
 * always routes to the records details page with the item id. The backfill action branches on
 * projectTypeIndex. For 0, it asks the hosting activity for storage permission, fetches the item's
 * media list through itemModel and shows a download dialog. Otherwise, it routes to the
 * return-info page with the item's project and sign fields.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.activity.BaseActivity
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.material.CollectRecordsEntity
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.compose.CollectRecordsItem
import com.solmerio.android.promotion.ui.dialog.DownDialog
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

/**
 * Built for each row by CollectRecordsColumnLambda, using the row's view model, the theme and the
 * page type.
 */
internal class CollectRecordsItemLambda(
    private val itemModel: CollectRecordsItemViewModel,
    private val theme: Theme,
    private val projectTypeIndex: Int,
) {

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // index must be within recordItemList.
        val item = itemModel.recordItemList[index]

        // Padding comes before background, so the 16 by 6 dp margin stays outside the rounded 8 dp
        // card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp)
                .background(
                    color = theme.backgroundColor,
                    shape = RoundedCornerShape(8.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CollectRecordsItem(
                item = item,
                type = projectTypeIndex,
                onNeedBackfill = { onStorageChecked(projectTypeIndex, item, itemModel) },
                onCheckDetail = {
                    // 跳转资料回收详情
                    Utils.toActivity(
                        Zct.build(
                            "/project/collect/records/details",
                            hashMapOf("detailsId" to item.id.toString())
                        )
                    )
                },
            )
            // Adds a 16 dp gap at the bottom, inside the card.
            HSpacer(size = 16.dp)
        }
    }

    private fun onStorageChecked(
        projectTypeIndex: Int,
        item: CollectRecordsEntity,
        itemModel: CollectRecordsItemViewModel
    ) {
        // projectTypeIndex 为 0 时下载资料，否则跳转回填信息页
        if (projectTypeIndex == 0) {
            // The current activity must be a BaseActivity, because the cast runs before the
            // permission request.
            getActivity().run {
                (this as BaseActivity).requestStoragePermission { isGranted ->
                    if (isGranted) {
                        // An item with a null id does nothing, even after permission is granted.
                        item.id?.let {
                            // The callback's list decides the outcome. A non-empty list opens
                            // DownDialog with every URL, while a null or empty list shows the
                            // toast below instead.
                            itemModel.downloadMaterialUrl(it.toInt()) { mediaList ->
                                if (!mediaList.isNullOrEmpty()) {
                                    // 下载
                                    DownDialog(
                                        context = getActivity()!!,
                                        downUrlList = mediaList,
                                        onSuccessResult = {
                                            showToast("\u4e0b\u8f7d\u6210\u529f\uff0c\u8bf7\u5728\u7cfb\u7edf\u76f8\u518c\u67e5\u770b\u89c6\u9891")
                                        }
                                    ).show()
                                } else {
                                    showToast("\u6ca1\u6709\u53ef\u4e0b\u8f7d\u7684\u8d44\u6e90")
                                }
                            }
                        }
                    } else {
                        // When permission is denied, a toast is shown and no request is made.
                        showToast("\u8bf7\u5148\u6253\u5f00\u50a8\u5b58\u6743\u9650")
                    }
                }
            }
        } else {
            // Each parameter goes through toString, so a null field arrives as the text null.
            Utils.toActivity(
                Zct.build(
                    "/project/return_info",
                    hashMapOf(
                        "projectId" to item.projectId.toString(),
                        "backFillSignName" to item.backFillSignName.toString(),
                        "backFillSignCode" to item.backFillSignCode.toString(),
                        "applyLogId" to item.applyLogId.toString()
                    )
                )
            )
        }
    }
}
