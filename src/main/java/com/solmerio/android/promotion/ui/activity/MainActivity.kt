/*
 * Hosts the app's main screen: a four-tab horizontal pager with a bottom navigation bar, plus
 * back-press, install-link and deep-link handling for the activity. The selected tab index lives
 * in a remembered int state that swipes, bottom bar taps and EventBus home-switch messages all
 * write, and the bar reads it to highlight a tab. onNewIntent turns a link's index query parameter
 * into a home-switch message, which takes effect only while ContentUI's subscriber is registered.
 * Login-success messages may start an invite-binding flow, which uses the invite code and channel
 * captured from install parameters in onInitData.
 */
package com.solmerio.android.promotion.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.umeng.umlink.MobclickLink
import com.umeng.umlink.UMLinkListener
import com.belneno.baseui.component.LazyHorizontalPager
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.transparency
import com.belneno.common.Global
import com.belneno.common.log.debugLog
import com.belneno.common.showToast
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.msg.EventMsg
import com.solmerio.android.promotion.enums.BehaviorType
import com.solmerio.android.promotion.manager.BehaviorManager
import com.solmerio.android.promotion.manager.InviteCodeManager
import com.solmerio.android.promotion.manager.UserWalletManager
import com.solmerio.android.promotion.ui.compose.Bar
import com.solmerio.android.promotion.ui.compose.HomeBottomNavigation
import com.solmerio.android.promotion.ui.dialog.InviteDialog
import com.solmerio.android.promotion.viewmodel.CommonModel
import com.solmerio.android.promotion.viewmodel.InviteModel
import com.solmerio.android.promotion.viewmodel.UserModel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : SuperActivity() {

    /**
     * Time of the last back press in milliseconds; starting at 0 means the first press is far more
     * than 1500 ms away and never exits.
     */
    private var sysTime = 0L

    /**
     * Tab order here is the pager page order, so index 3 is the fourth tab that the settledPage
     * check looks for; names double as pager keys and must stay distinct.
     */
    private val bars = arrayListOf(
        Bar(
            name = "首页",
            unSelectedIcon = R.mipmap.icon_home,
            selectedIcon = R.mipmap.icon_home_default,
            content = ComposableSingletonsMainActivity.homePage
        ),
        Bar(
            name = "推短剧",
            unSelectedIcon = R.mipmap.icon_short_play,
            selectedIcon = R.mipmap.icon_short_play_default,
            content = ComposableSingletonsMainActivity.shortPlayPage
        ),
        Bar(
            name = "推课堂",
            unSelectedIcon = R.mipmap.icon_study,
            selectedIcon = R.mipmap.icon_study_default,
            zoom = 1.1f,
            content = ComposableSingletonsMainActivity.studyPage
        ),
        Bar(
            name = "我的",
            unSelectedIcon = R.mipmap.icon_my,
            selectedIcon = R.mipmap.icon_my_default,
            content = ComposableSingletonsMainActivity.myPage
        )
    )


    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current

        // Index highlighted in the bottom bar; swipes, taps and home-switch messages all write it.
        val selected = remember { mutableIntStateOf(0) }
        val pagerState = rememberPagerState(0) { bars.size }
        val scope = rememberCoroutineScope()
        LaunchedEffect(Unit) {
            launch {
                snapshotFlow {
                    // targetPage changes as soon as a swipe or scroll heads for a page, so the bar
                    // highlight moves before the animation ends.
                    pagerState.targetPage
                }.collect {
                    selected.intValue = it
                }
            }
            launch {
                snapshotFlow {
                    pagerState.settledPage
                }.collect {
                    // Refreshes user info and wallet each time the pager comes to rest on page 3,
                    // the fourth tab.
                    if (it == 3) {
                        UserModel.updateUserInfo()
                        UserWalletManager.update { }
                    }
                }
            }
        }

        // The subscriber object lives only as long as this composition; registering here and
        // unregistering in onDispose stops EventBus from holding it after the UI leaves.
        DisposableEffect(Unit) {
            val obj = object {
                @Subscribe
                fun onMsg(msg: EventMsg) {
                    if (msg.msg == EventMsg.MSG_HOME_SWITCH) {
                        // A null payload falls back to the first tab.
                        selected.intValue = (msg.obj as Int?) ?: 0

                        scope.launch {
                            // scrollToPage is a suspend call that jumps without animation, so it
                            // runs in the composition's coroutine scope.
                            pagerState.scrollToPage(selected.intValue)
                        }
                    }
                    // 用户登录成功
                    if (msg.msg == EventMsg.MSG_USER_LOGIN_SUCCESS) {
                        (Core.userInfo.value)?.let {
                            // Only users without a parent id are offered invite binding.
                            if (it.parentId.isNullOrEmpty()) {
                                // The flag is per user id, e.g. id 42 gives
                                // SHOW_BIND_INVITE_IN_42, so another account on the same device is
                                // asked again.
                                val key = "SHOW_BIND_INVITE_IN_${it.id}"
                                if (Global.getCache(key, Boolean::class.java) != true) {
                                    val activity = this@MainActivity
                                    CommonModel().popUpWindowBindTeam {
                                        // Acts only when the popup check returns true, and then
                                        // stores the flag so this user is not asked on later
                                        // logins; a false result leaves the flag unset.
                                        if (it) {
                                            InviteCodeManager.apply {
                                                val inviteCodeValue = getInviteCodeValue()
                                                val inviteCodeChannel = getInviteCodeChannel()
                                                // With no stored invite code the user enters one in
                                                // the dialog; otherwise the code from the install
                                                // parameters is bound with its channel and the
                                                // result is ignored.
                                                if (inviteCodeValue == null) InviteDialog(activity).show()
                                                else {
                                                    InviteModel().bindInvite(inviteCodeValue.toString(), inviteCodeChannel) { _, _ -> }
                                                }
                                            }
                                            Global.putCache(key, true)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // 人脸识别
                    if (msg.msg == EventMsg.MSG_FACE_AUTH_COMP) {
                        // Reloads user info after face authentication completes.
                        UserModel.updateUserInfo { }
                    }
                }
            }
            EventBus.getDefault().register(obj)

            onDispose {
                EventBus.getDefault().unregister(obj)
            }
        }

        Scaffold(
            topBar = {
            },
        ) { padding ->
            Box(Modifier.padding(top = padding.calculateTopPadding())) {
                LazyHorizontalPager(
                    state = pagerState,
                    contentPadding = PaddingValues(bottom = 0.dp),
                    beyondViewportPageCount = 4,
                    key = { bars[it].name }
                ) {
                    bars[it].content()
                }
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)) {
                    HomeBottomNavigation(
                        bars = bars,
                        selected = selected.intValue,
                        height = 60.dp + padding.calculateBottomPadding(),
                        color = theme.backgroundColor,
                        bottomPadding = padding.calculateBottomPadding(),
                    ) { selectPos ->
                        selected.intValue = selectPos
                        scope.launch {
                            pagerState.scrollToPage(selectPos)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activation behavior is reported each time onCreate runs, unless isAppMarket returns
        // true.
        if (!InviteCodeManager.isAppMarket()) {
            BehaviorManager.behaviorPush(BehaviorType.ACTIVATE)  // 用户激活
        }
    }

    override fun onInitData() {
        // 获取安装参数
        MobclickLink.getInstallParams(this, true, object : UMLinkListener {
            override fun onError(error: String?) {

            }

            // Copies the code and channel query parameters from the install link URI into
            // InviteCodeManager, where the login-success flow reads them later; a null URI changes
            // nothing.
            override fun onInstall(install: HashMap<String, String>?, uri: Uri?) {
                debugLog("onInstall==========>" + uri)
                uri?.let {
                    val code = uri.getQueryParameter("code")
                    val channel = uri.getQueryParameter("channel")
                    debugLog("code========>" + code)
                    debugLog("channel========>" + channel)
                    if (code != null) {
                        InviteCodeManager.inviteCode = code
                    }
                    if (channel != null) {
                        // Only channels shorter than 8 characters are kept, so "abc" is stored and
                        // an 8-character value is dropped.
                        if (channel.length < 8) {
                            InviteCodeManager.channel = channel
                        }
                    }
                }
            }

            override fun onLink(path: String?, query: HashMap<String, String>?) {

            }
        })
    }


    override fun onInitEvent() {
        // 设置返回事件拦截 计时1.5秒 双击退出
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A second press within 1500 ms of the previous one finishes the activity; every
                // press still shows the toast and restarts the window.
                if ((System.currentTimeMillis() - sysTime) < 1500) finish()
                this@MainActivity.showToast("再按一次退出")
                sysTime = System.currentTimeMillis()
            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A missing or non-numeric index query parameter becomes 0, the first tab; the value goes
        // through EventBus so the composed subscriber selects that tab and scrolls the pager.
        val index = intent.data?.getQueryParameter("index")?.toIntOrNull() ?: 0
        EventBus.getDefault().post(EventMsg(EventMsg.MSG_HOME_SWITCH, index))
    }
}
