/*
 * Renders the apply log at the given index of model.list as a rounded card, and picks the rest of
 * the card from the ApplyStatus decoded from the log's status code. The log's fields go to
 * PromotionCodeItemContent inside a selectable area. STOP, PASS, RISK and INVALID add an audit
 * remark box and a details link, FAILED adds a resubmit button, and WAIT adds modify and withdraw
 * buttons. Navigation goes through Utils.toActivity with routes from Zct.build, and every route
 * carries the log id. Withdrawing deletes the log through the model, then hands the caller's state
 * and model to refresh.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alibaba.fastjson2.JSON
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton2
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.state.RefreshAndLoadState
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem
import com.solmerio.android.promotion.enums.ApplyStatus
import com.solmerio.android.promotion.ext.showSureDialog
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

/**
 * One apply log entry of the promotion code list.
 *
 * [refresh] reloads the list after an apply log has been withdrawn.
 */
@Composable
internal fun LazyItemScope.ProjectPromotionCodeItemContent(model: ProjectPromotionCodeModel,
                                                          theme: Theme,
                                                          projectId: String,
                                                          state: RefreshAndLoadState,
                                                          refresh: (RefreshAndLoadState, ProjectPromotionCodeModel) -> Unit,
                                                          index: Int) {
    // index must be a valid position in model.list, or this lookup throws.
    val data = model.list[index]
    // The applyInfo JSON array is parsed into ProjectSubmitFromItem objects again on every
    // composition of this item.
    val applyInfo = JSON.parseArray(data.applyInfo).toJavaList(ProjectSubmitFromItem::class.java)
    // The first form item with isBackfillSign equal to 1 is used, or null when no item matches.
    val formItemObj = applyInfo.firstOrNull { it.isBackfillSign == 1 }
    val auditRemark = data.auditRemark
    val createdTime = data.createdTime
    val passwordCode = data.passwordCode
    val applyStatus = ApplyStatus.fromCode(data.status)
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp)
        .background(theme.backgroundColor, RoundedCornerShape(8.dp))
        .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        // Wrapping the content in SelectionContainer lets the user select and copy its text, such
        // as the password code.
        SelectionContainer(modifier = Modifier.fillMaxWidth()) {
            PromotionCodeItemContent(data, theme, applyStatus, formItemObj, passwordCode, auditRemark, createdTime)
        }

        VSpacer(22.dp)

        // These four statuses share the remark box and details link. For example, INVALID gets the
        // remark, the link and then the notice below, while WAIT gets none of this block.
        if (applyStatus == ApplyStatus.STOP || applyStatus == ApplyStatus.PASS || applyStatus == ApplyStatus.RISK || applyStatus == ApplyStatus.INVALID) {
            VCenterRow(modifier = Modifier
                .fillMaxWidth()
                .background(theme.surfaceColor, RoundedCornerShape(8.dp))
                .padding(16.dp)) {
                // A null audit remark shows as empty text, so the box still appears.
                Text(text = data.auditRemark.orEmpty(), color = theme.tipsTextColor)
            }

            VSpacer(22.dp)

            VCenterRow(modifier = Modifier
                .border(0.3.dp, theme.tipsTextColor.copy(alpha = 0.5f), RoundedCornerShape(50.dp))
                .padding(horizontal = 16.dp, vertical = 2.dp)
                .align(Alignment.CenterHorizontally)
                .clickable {
                    // The details screen receives only the apply log id, not the project id.
                    Utils.toActivity(Zct.build("/project/promotion_code/details", hashMapOf("id" to data.id)))
                }) {
                Text(text = "查看详情", color = theme.tipsTextColor)
            }
        }

        // This notice is added after the details link, so it appears only for INVALID.
        if (applyStatus == ApplyStatus.INVALID) {
            VSpacer(8.dp)

            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text(text = "当前推广码已失效，已无法使用，如需再使用请重新申请",
                    color = theme.tipsTextColor,
                    fontSize = 12.sp)
            }
        }

        if (applyStatus == ApplyStatus.FAILED) {
            ThemeButton("重新提交") {
                // FAILED and WAIT open the same submit route with the project id and apply log id;
                // only the mode value differs, RESUBMIT here and MODIFY below.
                Utils.toActivity(Zct.build("/project/form/submit", hashMapOf("id" to projectId,
                    "mode" to "RESUBMIT", "applyLogId" to data.id)))
            }
        }

        if (applyStatus == ApplyStatus.WAIT) {
            ThemeButton("修改") {
                Utils.toActivity(Zct.build("/project/form/submit", hashMapOf("id" to projectId,
                    "mode" to "MODIFY", "applyLogId" to data.id)))
            }

            VSpacer(22.dp)

            ThemeButton2("撤销") {
                // The withdrawal runs only after the user confirms in the dialog.
                showSureDialog("确定撤销？") {
                    dismiss()
                    // The dialog is dismissed before the delete starts. refresh runs from the
                    // delete callback, so the list reloads only after that callback fires.
                    model.deleteProjectApplyLog(data.id) { refresh(state, model) }
                }
            }
        }
    }
}
