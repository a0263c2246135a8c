/*
 * Two modal bottom sheets for a withdrawal flow, both built on ModalBottom with the current theme
 * and a sheet that opens fully expanded. The bank selector loads the card list from a BankModel,
 * shows a spinner until the load callback runs, and reloads whenever an EventBus message asks for
 * the list or reports a deleted card. Picking a card reports it through onSelected and then asks
 * the caller to close the sheet. The tax sheet only renders the amounts of a given TaxInfo and
 * confirms or cancels through its callbacks.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton2
import com.belneno.baseui.component.click
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.toRMB
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.Bank
import com.solmerio.android.promotion.entity.TaxInfo
import com.solmerio.android.promotion.entity.msg.EventMsg
import com.solmerio.android.promotion.ext.goZctPage
import com.solmerio.android.promotion.viewmodel.BankModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Visibility is owned by the caller, which must stop composing this sheet when onDismissRequest
 * fires; the sheet itself never hides, it only requests dismissal from the close icon and after a
 * card is picked.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BankSelectorBottomSheet(
    onDismissRequest: () -> Unit,
    onSelected: (Bank) -> Unit
) {
    // skipPartiallyExpanded = true makes the sheet go straight to the fully expanded state instead
    // of stopping at half height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val theme = LocalTheme.current
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so bankList can
    // outlive one showing of the sheet and is shared with other callers in that scope.
    val model: BankModel = viewModel()
    // Starts as true so the first frame shows the spinner, not a stale or empty bankList, until
    // getBankCardList invokes its callback.
    var loading by remember { mutableStateOf(true) }

    // Keyed on Unit, this load runs once each time the sheet enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        model.getBankCardList {
            loading = false
        }
    }

    // 监听银行卡列表更新
    DisposableEffect(Unit) {
        // EventBus finds handlers by scanning for @Subscribe methods, so this local object is the
        // subscriber and its onMsg captures the loading state and model from this composition.
        val msg = object {
            @Subscribe(threadMode = ThreadMode.MAIN)
            fun onMsg(msg: EventMsg) {
                // Only requests to refresh the list and card deletions trigger a reload; every
                // other EventMsg is ignored.
                if (msg.msg == EventMsg.MSG_REQUEST_BANK_LIST
                    || msg.msg == EventMsg.MSG_BANK_DELETE
                ) {
                    // ThreadMode.MAIN delivers onMsg on the main thread, so this Compose state
                    // write happens there; setting it first swaps the list for the spinner while
                    // the reload is in flight.
                    loading = true
                    model.getBankCardList {
                        loading = false
                    }
                }
            }
        }
        // Registration happens once per entry into composition because the effect is keyed on
        // Unit.
        EventBus.getDefault().register(msg)
        // Unregistering the same object on dispose stops a closed sheet from reacting to messages
        // and keeps repeated openings from stacking subscribers that would each trigger a reload.
        onDispose {
            EventBus.getDefault().unregister(msg)
        }
    }

    ModalBottom(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        bgColor = theme.surfaceColor,
        reverseColor = theme.onBackgroundColor,
        dragHandle = {}
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp), verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            VCenterRow(Modifier.fillMaxWidth()) {
                Text(
                    "选择提现账户",
                    color = theme.titleTextColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.weight(1f))
                CommonIcon(
                    R.mipmap.close,
                    Modifier
                        .size(16.dp)
                        .clickable(interactionSource = null, indication = null, onClick = onDismissRequest),
                    theme.titleTextColor
                )
            }
            VSpacer(16.dp)

            // heightIn(max = 600.dp) caps the sheet body, and verticalScroll lets a longer card
            // list scroll inside that cap.
            Column(
                Modifier
                    .fillMaxWidth()
                    .heightIn(max = 600.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The placeholder uses the same 77.dp height, corner radius and background as the
                // add-card box below, so the block keeps its shape while loading.
                if (loading) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(77.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(theme.backgroundColor)
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                } else {
                    // An empty bankList renders no rows, leaving only the add-card box.
                    model.bankList.forEach {

                        // Modifier order matters here: the first padding adds a 16.dp gap below
                        // the card outside its rounded background, the second pads the content
                        // inside it, and clickable comes after both, so the tap area is the inner
                        // content region.
                        VCenterRow(
                            Modifier
                                .fillMaxWidth()
                                .padding(bottom = 16.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(theme.backgroundColor)
                                .padding(16.dp)
                                .clickable(interactionSource = null, indication = null, onClick = {
                                    onSelected(it)
                                    onDismissRequest()
                                })
                        ) {
                            Column(
                                Modifier.weight(1f), verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    it.bankName,
                                    color = theme.titleTextColor,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                                VSpacer(8.dp)
                                Text(
                                    it.bankCardNumber,
                                    color = theme.tipsTextColor,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Normal
                                )
                            }

                            CommonIcon(
                                R.mipmap.right_arrow,
                                Modifier.size(12.dp)
                            )

                        }
                    }
                }

                // Sits outside the loading branch, so adding a card is possible both while loading
                // and after; it only passes the route string to goZctPage and does not reload the
                // list itself.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(77.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(theme.backgroundColor)
                        .padding(16.dp)
                        .click(onClick = {
                            "/user/bank/add/v2".goZctPage()
                        }),
                    contentAlignment = Alignment.Center
                ) {
                    VCenterRow {
                        Text(
                            "添加银行卡", color = theme.primaryColor,
                            fontSize = 15.sp, fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }

            VSpacer(16.dp)
        }
    }
}

/**
 * Read-only confirmation sheet; it formats each TaxInfo amount with toRMB(true) and keeps no state
 * besides the sheet state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TaxInfoBottomSheet(
    taxInfo: TaxInfo,
    onDismissRequest: () -> Unit,
    onOk: () -> Unit
) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val theme = LocalTheme.current

    ModalBottom(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        bgColor = theme.surfaceColor,
        reverseColor = theme.onBackgroundColor,
        dragHandle = {}
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp), verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Holds only a spacer and the close icon, which pushes the icon to the end of the row.
            VCenterRow(Modifier.fillMaxWidth()) {
                Spacer(Modifier.weight(1f))
                CommonIcon(
                    R.mipmap.close,
                    Modifier
                        .size(16.dp)
                        .clickable(interactionSource = null, indication = null, onClick = onDismissRequest),
                    theme.titleTextColor
                )
            }
            VSpacer(16.dp)

            HCenterColumns(
                Modifier
                    .fillMaxWidth()
                    .heightIn(max = 600.dp)
                    .verticalScroll(rememberScrollState()),
            ) {
                Text("提现金额：${taxInfo.beforeTaxAmount.toRMB(true)}元",
                    color = theme.titleTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium)
                VSpacer(16.dp)
                Text("预计扣税金额：${taxInfo.userTax.toRMB(true)}元",
                    color = theme.titleTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium)
                VSpacer(16.dp)
                // The same formatted amount plus the currency character is passed to colorBuilder
                // with primaryColor, which sets that substring apart from the rest of the line.
                Text(
                    "预计到账金额：${taxInfo.afterTaxAmount.toRMB(true)}元".toAnnotatedStringBuilder().colorBuilder(theme.primaryColor, "${taxInfo.afterTaxAmount.toRMB(true)}元").toAnnotatedString(),
                    color = theme.titleTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                VSpacer(32.dp)
                Text(
                    "云账户（天津）共享经济信息咨询有限公司将依法为您完成个人所得税的全额申报与缴纳，并直接代扣代缴税款。",
                    color = theme.tipsTextColor,
                    fontSize = 14.sp
                )
                VSpacer(32.dp)
                // Each button is wrapped in a Box with weight(1f), so the two split the row width
                // equally around the 16.dp spacer.
                VCenterRow(Modifier.fillMaxWidth()) {
                    Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        ThemeButton2(text = "取消", onClick = onDismissRequest)
                    }
                    HSpacer(16.dp)
                    Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        // onDismissRequest runs before onOk, so the close request is made before
                        // the caller's confirm action; swapping them changes which callback the
                        // caller sees first.
                        ThemeButton(text = "确认提现", onClick = {
                            onDismissRequest()
                            onOk()
                        })
                    }
                }
            }
            VSpacer(16.dp)
        }
    }
}
