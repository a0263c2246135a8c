/*
 * Shows the details of one system notice. start serializes a Notice to a JSON string and passes it
 * as the page argument "notice". onInitData reads the "notice" intent extra and parses it back
 * into the observable notice state. ContentUI draws the title, the HTML body and the creation time
 * only once that state holds a value, so nothing below the title bar appears until onInitData has
 * run and parsed the extra.
 */
package com.solmerio.android.promotion.ui.activity

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONObject
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.HtmlFragmentView
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.log.debugLog
import com.belneno.common.startPage
import com.solmerio.android.promotion.entity.Notice
import com.solmerio.android.promotion.js.JS
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.utils.Utils

class SystemNoticeDetailsActivity : SuperActivity() {

    companion object {
        /**
         * The notice is sent as a JSON string rather than as an object, so the receiving side has
         * to parse it again with the same Notice class.
         */
        fun start(context: Context, notice: Notice) {
            val args = JSONObject().apply {
                put("notice", JSON.toJSONString(notice))
            }
            context.startPage(SystemNoticeDetailsActivity::class.java, args)
        }
    }

    /**
     * This is Compose state, so assigning it recomposes ContentUI. It stays null when the extra is
     * missing or cannot be parsed, and then only the title bar shows.
     */
    val notice: MutableState<Notice?> = mutableStateOf(null)


    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppTitleBar("公告详情")
            val current = notice.value
            if (current != null) {
                // Modifier order matters here. The scroll wraps everything after it. The first
                // 16dp padding sits outside the rounded background as a margin, and the last 16dp
                // insets the text inside the card.
                HCenterColumns(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 2.dp)
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp)
                        .background(theme.backgroundColor, RoundedCornerShape(16.dp))
                        .padding(16.dp)
                ) {
                    Text(
                        text = current.title,
                        color = theme.titleTextColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    VSpacer(16.dp)
                    // 加载网页内容
                    debugLog(current.content)
                    // Every link tapped in the HTML is handed to Utils.toActivity. The callback
                    // returns true in every case, including a null URL, so the view is told the
                    // load was handled and never navigates by itself.
                    HtmlFragmentView(
                        html = current.content,
                        modifier = Modifier.fillMaxWidth(),
                        jsInterface = JS(activity),
                        initSettings = {
                            it.defaultFontSize = 15
                        },
                        onOverrideUrlLoading = { _, url ->
                            url?.let {
                                Utils.toActivity(it)
                            }
                            return@HtmlFragmentView true
                        }
                    )
                    VSpacer(16.dp)
                    HLine()
                    VSpacer(16.dp)
                    // createdTime is shown exactly as stored, with no date formatting applied.
                    Text(
                        text = current.createdTime,
                        modifier = Modifier.fillMaxWidth(),
                        color = theme.tipsTextColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }

    }


    /**
     * runCatching turns a malformed JSON string into null instead of a crash. A missing extra
     * skips the assignment entirely, so notice keeps its previous value.
     */
    override fun onInitData() {
        intent?.getStringExtra("notice")?.let {
            notice.value = runCatching { JSON.parseObject(it, Notice::class.java) }.getOrNull()
        }
    }

    override fun onInitEvent() {
    }

}
