/*
 * Shows the user's saved receiving-account entries in a refreshable, pageable list, with a
 * settings icon on each entry that opens a menu. One MyBankAccountModel belongs to the activity:
 * ThemeRefreshAndLoadBox asks it for pages through getBankCardList and reads bankList and hasMore
 * back from it. While the content is composed, an EventBus subscriber reloads the list from the
 * first page when a bank-list request or delete message arrives. The set-default action reloads
 * the list the same way after its call returns. Add, delete and modify are sent to other pages by
 * path, and delete and modify pass the entry id.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.MenuSheet
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.click
import com.belneno.baseui.state.RefreshAndLoadState
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.msg.EventMsg
import com.solmerio.android.promotion.ext.goZctPage
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyBankAccountActivity : SuperActivity() {

    override fun onInitData() {}

    override fun onInitEvent() {}

    /**
     * The list, the menu actions and updateContent all share this one instance, so any of them
     * that reloads replaces what the others display.
     */
    val model: MyBankAccountModel = MyBankAccountModel()

    @Composable
    override fun ContentUI() {
        val refreshAndLoadState = rememberRefreshAndLoadState()
        val listState = rememberLazyListState()
        val coroutineScope = rememberCoroutineScope()
        val theme = LocalTheme.current
        // Keyed on Unit, the effect registers once when ContentUI enters composition, and
        // onDispose unregisters when it leaves. This keeps the subscriber from receiving messages
        // after the screen's content is gone.
        DisposableEffect(key1 = Unit) {
            val subscriber = object {
                // EventBus finds this method by its annotation on the anonymous object's class.
                // MAIN delivery means the refresh state and list state are touched on the main
                // thread.
                @Subscribe(threadMode = ThreadMode.MAIN)
                fun onMsg(msg: EventMsg) {
                    // Only these two message kinds start a reload; any other EventMsg is ignored.
                    if (msg.msg == EventMsg.MSG_REQUEST_BANK_LIST || msg.msg == EventMsg.MSG_BANK_DELETE) {
                        updateContent(refreshAndLoadState, this@MyBankAccountActivity, coroutineScope, listState)
                    }
                }
            }
            EventBus.getDefault().register(subscriber)
            onDispose {
                EventBus.getDefault().unregister(subscriber)
            }
        }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The add page gets no callback from here. This list reloads only through the
            // subscriber above or the set-default action.
            AppTitleBar(
                title = "我的收款信息",
                rightText = "去添加",
                onRightClick = {
                    "/user/bank/add/v2".goZctPage()
                },
            )
            val datas = model.bankList
            // onRequest passes the box's refresh flag on to the model. The indicator stops only
            // when the model calls onComp. The entry object itself serves as each item's key.
            ThemeRefreshAndLoadBox(
                datas = datas,
                hasMore = { model.hasMore },
                refreshState = refreshAndLoadState,
                onRequest = { refresh ->
                    model.getBankCardList(refresh = refresh, onComp = {
                        refreshAndLoadState.completeRefreshAndLoad()
                    })
                },
                key = { index -> model.bankList[index] },
                listState = listState,
            ) { index ->
                val bankData = model.bankList[index]
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(theme.backgroundColor)
                        .padding(16.dp)
                        .click {
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        VCenterRow {
                            Text(
                                text = bankData.bankName,
                                color = theme.titleTextColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            // Only the value 2 marks the default entry. An entry with isDefault 1,
                            // or any other value, gets no tag.
                            if (bankData.isDefault == 2) {
                                HSpacer(8.dp)
                                Text(
                                    modifier = Modifier
                                        .background(
                                            color = theme.primaryColor.copy(0.1f),
                                            shape = RoundedCornerShape(
                                                topStart = 6.dp,
                                                topEnd = 0.dp,
                                                bottomEnd = 6.dp,
                                                bottomStart = 0.dp
                                            )
                                        )
                                        .padding(horizontal = 8.dp),
                                    text = "默认",
                                    color = theme.primaryColor,
                                    fontSize = 12.sp,
                                    lineHeight = 18.sp
                                )
                            }
                        }
                        VSpacer(size = 4.dp)
                        Text(
                            text = bankData.bankCardNumber,
                            color = theme.tipsTextColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal
                        )
                        VSpacer(size = 4.dp)
                        Text(
                            text = bankData.reservedMobile,
                            color = theme.tipsTextColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal
                        )
                    }
                    // Tapping the icon hands a MenuSheet to setExpandCompose, and setExpandCompose
                    // with an empty lambda removes it again. The sheet is removed both on dismiss
                    // and after any selection.
                    CommonIcon(
                        drawableId = R.mipmap.setting,
                        modifier = Modifier
                            .size(18.dp)
                            .click {
                                setExpandCompose {
                                    // The positions checked in onSelected follow this order: 0
                                    // sets the entry as default, 1 deletes it, 2 modifies it.
                                    // Reordering the strings without changing those checks would
                                    // run the wrong action.
                                    val menuList = arrayListOf("设为默认收款信息", "删除收款信息", "修改收款信息")
                                    // The sheet is cleared at the end of onSelected for every
                                    // position. For position 0 that happens right away, while the
                                    // request is still running. Delete and modify only open their
                                    // pages. A later reload here depends on an EventMsg such as
                                    // MSG_BANK_DELETE.
                                    MenuSheet(
                                        items = menuList,
                                        cancelText = "取消操作",
                                        onDismissRequest = {
                                            setExpandCompose { }
                                        },
                                        onSelected = { position ->
                                            if (position == 0) {
                                                // The loading dialog stays up until the callback,
                                                // which dismisses it first whether the call
                                                // succeeded or failed.
                                                val dialog = showLoading()
                                                model.updateDefaultBankcard(
                                                    id = bankData.id
                                                ) { success, errorMsg ->
                                                    dialog.dismiss()
                                                    // The list reloads on failure as well, so the
                                                    // default tag shown always comes from a fresh first
                                                    // page rather than the tapped state.
                                                    updateContent(refreshAndLoadState, this@MyBankAccountActivity, coroutineScope, listState)
                                                    if (success) {
                                                        showToast("设置成功！")
                                                    } else {
                                                        // errorMsg comes straight from the model callback
                                                        // and is shown as the toast text.
                                                        showToast(errorMsg)
                                                    }
                                                }
                                            } else if (position == 1) {
                                                "/user/bank/delete".goZctPage(hashMapOf("id" to bankData.id))
                                            } else if (position == 2) {
                                                "/user/bank/modify".goZctPage(hashMapOf("id" to bankData.id))
                                            }
                                            setExpandCompose {  }
                                        }
                                    )
                                }
                            },
                        color = theme.titleTextColor
                    )
                }
            }
        }
    }

    /**
     * Forces a first-page reload from outside the box's own pull gesture. Setting refreshing first
     * makes the indicator show before the request starts. context is always this activity at the
     * two call sites. On completion the indicator stops and the list jumps to the top. For
     * example, a user viewing item 12 who deletes an entry lands on item 0 of the reloaded list.
     */
    private fun updateContent(refreshState: RefreshAndLoadState, context: MyBankAccountActivity, coroutineScope: CoroutineScope, listState: LazyListState) {
        refreshState.refreshing.value = true
        context.model.getBankCardList(refresh = true, onComp = {
            refreshState.completeRefreshAndLoad()
            coroutineScope.launch {
                // scrollToItem is a suspend function, so it needs the composition-bound scope.
                // That scope is cancelled when the content leaves composition, which stops a
                // pending scroll.
                listState.scrollToItem(0)
            }
        })
    }

}
