package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.localTheme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.utils.H5Pages
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 银行选择器, 功能同[FormCitySelector]
 *
 * @param title 表头
 * @param placeholder 占位符
 * @param bank 已选银行
 * @param value 传给[FormItem]的值
 * @param required 是否必须, 默认必须项
 * @param backgroundColor 背景色
 * @param error 错误信息
 * @param onSelected 选择之后的回调
 */
@Composable
fun FormBankSelector(
    title: String,
    placeholder: String? = "请选择",
    bank: String? = null,
    value: String? = null,
    required: Boolean = true,
    backgroundColor: Color = localTheme.current.backgroundColor,
    error: FormError? = FormError(),
    onSelected: ((String) -> Unit)
) {
    val theme = localTheme.current
    val selectedBank = remember {
        mutableStateOf<String?>(null)
    }
    val obj = object {

        // Events are delivered on the main thread, so the state write and the callback happen
        // there.
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onGetBankEvent(event: BankEvent) {
            onSelected(event.bankCard)
            selectedBank.value = event.bankCard
        }

    }
    // This runs again whenever bank changes and overwrites a value picked through an event. Until
    // it first runs, the selection is null and the placeholder shows.
    LaunchedEffect(bank) {
        selectedBank.value = bank
    }

    // The subscriber stays registered for as long as this selector is in composition, so every
    // mounted bank selector receives each BankEvent, not only the one that was tapped.
    DisposableEffect(Unit) {
        EventBus.getDefault().register(obj)
        onDispose { EventBus.getDefault().unregister(obj) }
    }

    FormItem(title, value, required, backgroundColor, error) {
        VCenterRow(
            Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 35.dp)
                .clickable(interactionSource = null, indication = null) {
                    H5Pages.startH5Page(H5Pages.bankSelector)
                }
        ) {
            Text(
                modifier = Modifier.width(70.dp),
                text = title, fontSize = theme.sp15,
                color = theme.text1
            )
            // With no selection a null placeholder shows as empty text.
            Text(
                modifier = Modifier.weight(1f),
                text = selectedBank.value ?: placeholder.orEmpty(),
                textAlign = TextAlign.End,
                fontSize = theme.sp15,
                color = theme.text1,
            )
            Icon(
                modifier = Modifier.width(20.dp),
                painter = painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = null,
                tint = theme.text1
            )
        }
    }
}

/**
 * 城市选择器
 *
 * @param title 表头
 * @param pcas 已选城市
 * @param value 传给[FormItem]的值
 * @param required 是否必须, 默认必须项
 * @param limit 传给城市选择页的限制
 * @param bgColor 背景色
 * @param error 错误信息
 * @param onSelected 选择之后的回调
 */
@Composable
fun FormCitySelector(
    title: String,
    pcas: String? = null,
    value: String? = null,
    required: Boolean = true,
    limit: Int = Int.MAX_VALUE,
    bgColor: Color = localTheme.current.backgroundColor,
    error: FormError? = FormError(),
    onSelected: ((String) -> Unit)
) {
    val theme = localTheme.current
    val selectedCity = remember {
        mutableStateOf<String?>(null)
    }
    val obj = object {

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onGetCityEvent(event: CityEvent) {
            onSelected(event.pca)
            selectedCity.value = event.pca
        }

    }
    // This runs again whenever pcas changes and overwrites a city picked through an event.
    LaunchedEffect(pcas) {
        selectedCity.value = pcas
    }

    // Registration happens when the selector is opened; only unregister here
    DisposableEffect(Unit) {
        onDispose { EventBus.getDefault().unregister(obj) }
    }

    FormItem(title, value, required, bgColor, error) {
        VCenterRow(
            Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 35.dp)
                .clickable {
                    // EventBus throws if the same subscriber is registered twice, so repeated taps
                    // check before registering.
                    if (!EventBus.getDefault().isRegistered(obj)) {
                        EventBus.getDefault().register(obj)
                    }
                    // The limit goes into the query string, so the default becomes
                    // "?limit=2147483647".
                    H5Pages.startH5Page(H5Pages.citySelector + "?limit=$limit")
                }
        ) {
            Text(
                modifier = Modifier.width(70.dp),
                text = title, fontSize = theme.sp15,
                color = theme.text1
            )
            // With no selection the fixed "请选择" shows; this selector has no placeholder parameter.
            Text(
                modifier = Modifier.weight(1f),
                text = selectedCity.value ?: "请选择",
                textAlign = TextAlign.End,
                fontSize = theme.sp15,
                color = theme.text1,
            )
            Icon(
                modifier = Modifier.width(20.dp),
                painter = painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = null,
                tint = theme.text1
            )
        }
    }
}
