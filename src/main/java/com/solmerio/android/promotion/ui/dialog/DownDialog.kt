package com.solmerio.android.promotion.ui.dialog

import android.content.Context
import com.belneno.baseui.dialog.CustomBaseDialog

class DownDialog(
    context: Context,
    val downUrlList: List<String> = mutableListOf(), //需要下载的地址列表
    val contentTitle: String = "素材下载中，请勿退出当前页面",
    val cancelTitle: String = "取消下载",
    val onSuccessResult: () -> Unit, //下载完成后的回调
) : CustomBaseDialog(context){
    override fun onInit() {
        // Success closes the dialog before the caller's callback runs; cancel only closes it and
        // never calls onSuccessResult.
        setDialogContent {
            DownUI(
                downUrlList = downUrlList,
                contentTitle = contentTitle,
                cancelTitle = cancelTitle, onSuccessResult = {
                    dismiss()
                    onSuccessResult()
                }, onCancel = {
                    dismiss()
                })
        }
    }
}
