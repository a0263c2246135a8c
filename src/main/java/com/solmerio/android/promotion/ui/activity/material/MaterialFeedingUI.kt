/*
 * Renders the material-feeding screen and keeps its data in step with the view model. On first
 * composition it loads the quota and the project list. After that it reloads materials when the
 * pager page changes, when the refresh flag turns true, and when the list scrolls near its end. On
 * each resume it starts a clipboard check whose result, held in clipCode, pre-fills the redemption
 * sheet. A successful redemption in that sheet clears clipCode and fetches the quota again.
 */
package com.solmerio.android.promotion.ui.activity.material

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.EditText
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.entity.material.MaterialFeedingEntity
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.compose.BottomSheet
import kotlinx.coroutines.launch

/**
 * 素材投喂：额度卡、项目 Pager、类型 Tabs、素材列表
 */
@Composable
fun MaterialFeedingUI(viewmodel: MaterialFeedingModel = viewModel<MaterialFeedingModel>()) {
    val theme = LocalTheme.current
    // Setting this to true starts the reload effect below, and it is reset to false only in the
    // completion callback of getMaterialPageList, so it stays true until that first page has come
    // back.
    val refresh = remember { mutableStateOf(false) }
    val scrollState = rememberLazyListState()
    // pageCount is a lambda that is read on demand, so the pager grows once projectList fills
    // after loading; while the list is empty the pager has zero pages.
    val pagerState = rememberPagerState(pageCount = { viewmodel.projectList.size })
    // Survives recompositions and starts at 0; it is handed to watchClipboard on every resume.
    val lastCheckTime = remember { mutableLongStateOf(0L) }
    val scope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current

    // A Unit key runs this once when the screen enters composition, and recomposition does not
    // repeat it.
    LaunchedEffect(Unit) {
        viewmodel.getMyNumByType()
        viewmodel.getMaterialProjectPageList()
    }
    // 切换项目后重新加载素材
    LaunchedEffect(pagerState.currentPage) {
        // An empty project list means nothing is loaded yet. The index comparison skips the reload
        // when the page already equals projectIndex, so only a real page switch resets the list.
        if (viewmodel.projectList.isNotEmpty() && viewmodel.projectIndex.intValue != pagerState.currentPage) {
            viewmodel.projectIndex.intValue = pagerState.currentPage
            viewmodel.getMaterialPageList(true) {}
        }
    }
    // This effect is keyed on the flag's value, so it also restarts when the flag falls back to
    // false; the if ignores that case.
    LaunchedEffect(refresh.value) {
        if (refresh.value) {
            viewmodel.getMyNumByType()
            viewmodel.getMaterialPageList(true) { refresh.value = false }
        }
    }
    // 回到页面时读剪切板里的口令
    DisposableEffect(lifecycleOwner) {
        // The coroutine runs in the remembered composition scope, so a check that is still pending
        // is cancelled when the screen leaves composition.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) scope.launch { watchClipboard(viewmodel, lastCheckTime) }
        }
        // A DisposableEffect must end with a DisposableEffectResult. The one built from this owner
        // and observer is what runs when lifecycleOwner changes or the screen is disposed.
        lifecycleOwner.lifecycle.addObserver(observer)
        MaterialFeedingDisposable(lifecycleOwner, observer)
    }
    // Loads the next page when the list reaches its end
    val lastVisible = scrollState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
    LaunchedEffect(lastVisible) {
        // The threshold fires on the last two items: with 20 items, index 18 or 19 triggers it.
        // hasMore stops requests after the final page, and the non-empty check avoids a load
        // before the first page has arrived.
        if (lastVisible != null && lastVisible >= scrollState.layoutInfo.totalItemsCount - 2
            && viewmodel.hasMore.value && viewmodel.materialList.isNotEmpty()
        ) viewmodel.getMaterialPageList(false) {}
    }

    Column(Modifier.fillMaxSize().background(theme.surfaceColor)) {
        // The content builder gives back a function that takes the ColumnScope, and it is invoked
        // with this column's scope so its children lay out vertically.
        MaterialFeedingUI6(refresh, scrollState, viewmodel, theme, pagerState)(this)
    }
}

@Composable
internal fun MaterialFeedingHeader(viewmodel: MaterialFeedingModel) {
    // The bottom padding is 0 so the header sits directly on whatever follows it.
    Column(Modifier.fillMaxWidth().padding(16.dp, 16.dp, 16.dp, 0.dp)) {
        MaterialFeedingQuotaItem(viewmodel)
    }
}

/**
 * 额度卡片，“口令兑换”打开兑换面板
 */
@Composable
internal fun QuotaCard(viewmodel: MaterialFeedingModel) {
    val theme = LocalTheme.current
    // While this is true the sheet is shown. It becomes false on dismissal or after a successful
    // exchange.
    val showPasswordRedemption = remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxWidth().background(Color(0xFFFFF3E3), RoundedCornerShape(8.dp)).padding(16.dp)
    ) {
        MaterialFeedingQuotaCardContent(viewmodel, theme, showPasswordRedemption)(this)
    }
    // The sheet is composed outside the card's Column, so it is not laid out inside the card.
    if (showPasswordRedemption.value) {
        PasswordRedemptionSheet(viewmodel, showPasswordRedemption)
    }
}

@Composable
private fun PasswordRedemptionSheet(viewmodel: MaterialFeedingModel, show: MutableState<Boolean>) {
    // remember has no key, so the clipboard code is copied once when the sheet opens; a later
    // change to clipCode does not alter text already in the field.
    val code = remember { mutableStateOf(TextFieldValue(viewmodel.clipCode.value)) }
    BottomSheet(title = "口令兑换", onDismissRequest = { show.value = false }) {
        VSpacer(16.dp)
        EditText("请输入兑换口令", code, shape = RoundedCornerShape(8.dp))
        VSpacer(24.dp)
        ThemeButton(text = "立即兑换") {
            // Blank input only shows a toast and sends no request. Otherwise the text is trimmed,
            // so "  AB12  " is sent as "AB12".
            if (code.value.text.isBlank()) {
                showToast("请输入兑换口令")
                return@ThemeButton
            }
            // The message is shown as a toast whether or not the exchange succeeds. On failure the
            // sheet stays open and keeps the typed code.
            viewmodel.exchange(code.value.text.trim()) { msg, success ->
                showToast(msg)
                if (success) {
                    // Clearing clipCode means the next opening starts empty unless the clipboard
                    // supplies a new code.
                    viewmodel.clipCode.value = ""
                    show.value = false
                    viewmodel.getMyNumByType()
                }
            }
        }
        VSpacer(24.dp)
    }
}

@Composable
internal fun RowScope.MaterialFeedingQuotaTitle() {
    ComposableSingletonsMaterialFeedingActivity.remainingCountRow(this)
}

/**
 * 单个素材：标题、标签、简介、剩余名额与领取按钮
 */
@Composable
internal fun MaterialFeedingItem(materialBean: MaterialFeedingEntity, propsCount: Int, onReceive: () -> Unit) {
    val theme = LocalTheme.current
    Column(
        Modifier.fillMaxWidth().padding(16.dp, 6.dp)
            .background(theme.backgroundColor, RoundedCornerShape(8.dp)).padding(12.dp)
    ) {
        Text(materialBean.materialTitle.orEmpty(), color = theme.titleTextColor, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        materialBean.typeTag?.takeIf { it.isNotEmpty() }?.let {
            VSpacer(6.dp)
            Text(it, color = theme.primaryVariant, fontSize = 12.sp)
        }
        materialBean.materialIntro?.takeIf { it.isNotEmpty() }?.let {
            VSpacer(6.dp)
            Text(it, color = theme.contentTextColor, fontSize = 13.sp)
        }
        VSpacer(6.dp)
        Text("剩余名额：${materialBean.remainingUsers}", color = theme.tipsTextColor, fontSize = 12.sp)
        VSpacer(10.dp)
        // An item already received shows its own label and ignores clicks; otherwise the label
        // includes propsCount.
        ThemeButton(text = if (materialBean.isReceive) "已领取" else "立即领取（剩余${propsCount}次）") {
            if (!materialBean.isReceive) onReceive()
        }
    }
}

/**
 * 读剪切板中的文本，作为兑换口令的预填内容
 */
internal fun checkClipboardForCode(viewmodel: MaterialFeedingModel) {
    // If the clipboard service is unavailable, the method returns without touching clipCode.
    val clipboard = APP.instance.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
    // Only the first clip item is read. Non-text content gives null text and is ignored.
    val text = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()?.trim()
    // A code is accepted only if it is non-empty, at most 32 characters, and has no inner
    // whitespace: "AB12CD" passes and "a b" does not. Rejected text leaves the previous clipCode
    // in place.
    if (!text.isNullOrEmpty() && text.length <= 32 && text.none { it.isWhitespace() }) {
        viewmodel.clipCode.value = text
    }
}
