/*
 * Drives the app's startup, cached session, server configuration, dictionaries, version check and
 * error handling against the local server that AppHost starts. Each test seeds the cache file with
 * startApp or AppHost.seed before the lazily created application exists. It then polls with
 * waitFor, which advances the main looper while background calls finish. The server is a
 * process-wide singleton, so a test that changes its state puts it back. EventBus events are
 * collected only after a test registers this instance, and tearDown always removes it.
 */
package com.solmerio.android.promotion

import com.alibaba.fastjson2.JSON
import com.belneno.common.download.DownloadTool
import com.solmerio.android.promotion.entity.msg.EventMsg
import com.solmerio.android.promotion.enums.DictType
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.MainActivity
import com.solmerio.android.promotion.manager.DictManager
import com.solmerio.android.promotion.manager.EnvManager
import com.solmerio.android.promotion.manager.SystemConfigManager
import com.solmerio.android.promotion.manager.TypeManager
import com.solmerio.android.promotion.viewmodel.AccountModel
import com.solmerio.android.promotion.viewmodel.AppUpdateViewModel
import com.solmerio.android.promotion.viewmodel.UserModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

/** The app's networking, session and configuration against the stand-in backend, as APP starts them. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NetworkTest {
    /**
     * This is the same server object for every test in the process, because AppHost.server is
     * lazy.
     */
    private val server get() = AppHost.server
    /**
     * The user is looked up again on every access. That phone number must exist in the server's
     * store, or the getter fails.
     */
    private val user get() = server.store.userByPhone("13800000001")
    private val events = mutableListOf<Int>()

    @Subscribe
    fun onEvent(msg: EventMsg) { events += msg.msg }

    /**
     * EventBus.getDefault() is a process-wide singleton, so an instance left registered would keep
     * receiving events in later tests.
     */
    @After
    fun tearDown() { if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this) }

    /**
     * The loop polls in steps of about 50 ms of looper time, with real sleeps, so network threads
     * can make progress. It fails with "timed out waiting for what" after 10 seconds of wall time.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Screen.idle(50)
        }
    }

    /**
     * Booleans and Ints are stored as typed preference entries; everything else is stored as a
     * string. The first getApplication call then creates the app, which reads those entries at
     * startup.
     */
    private fun startApp(vararg extra: Pair<String, Any>) {
        AppHost.seed(mapOf(*extra))
        RuntimeEnvironment.getApplication()
        Screen.idle()
    }

    @Test
    fun sessionIsRestoredFromTheCacheAtStart() {
        val token = server.store.newToken(user)
        // Accepting the agreement and caching a token and the user JSON lets Core rebuild the
        // session with no network call.
        startApp(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to token, Core.KEY_CORE_USERINFO to JSON.toJSONString(user.info))
        assertEquals(token, Core.token())
        assertEquals(user.id, Core.userInfo.value?.id)
    }

    @Test
    fun serverConfigurationMovesTheResourceAndH5Hosts() {
        startApp()
        // The host check waits for the configuration first, so that it looks at values from after
        // the server's answer arrives.
        waitFor("the server configuration") { SystemConfigManager.getOssDomainName() != null }
        val base = server.baseUrl()
        waitFor("the hosts to move") { EnvManager.currentEnv.resHost == "$base/" }
        assertEquals("$base/#/", EnvManager.currentEnv.h5Host)
        assertEquals(listOf("127.0.0.1"), SystemConfigManager.appDomainNameWhitelistConfig())
    }

    @Test
    fun dictionariesAndTypesAreLoadedAndCached() {
        startApp()
        // The returned list is filled later. The wait below watches this same object become
        // non-empty.
        val dicts = DictManager.getDictList(DictType.COURSE_INFO_CATEGORY)
        var courses = false
        TypeManager.getCourseTypeList { courses = true }
        waitFor("dictionary and course types") { dicts.isNotEmpty() && courses }
        // Both sides are sorted, so only the set of codes matters, not the order the server sends
        // them in.
        assertEquals(server.store.dicts["COURSE_INFO_CATEGORY"]!!.map { it.getString("code") }.sorted(), dicts.map { it.code }.sorted())
        assertEquals(listOf("新手必看", "推广技巧", "短剧攻略"), TypeManager.courseTypeList.map { it.name })
        // Identity, not equality: a second lookup must hand back the cached list instance.
        assertTrue(DictManager.getDictList(DictType.COURSE_INFO_CATEGORY) === dicts)
    }

    @Test
    fun versionCheckOffersANewerVersionUntilItIsIgnored() {
        startApp()
        val model = AppUpdateViewModel()
        // The server now advertises 1.3.0 (code 130). The app itself reports 1.2.8, as the version
        // header checked below shows.
        server.setLatestVersion("1.3.0", 130, false, "修复问题", "/apk/app-1.3.0.apk")
        var update: com.solmerio.android.promotion.entity.UpdateEntity? = null
        model.getVersionUpdate({ update = it }) { _, msg -> error(msg ?: "failed") }
        waitFor("the version check") { update != null }
        assertTrue(update!!.needUpdate)
        assertEquals("1.3.0", update!!.version)
        var ignored: Boolean? = null
        model.isIgnoreVersion("1.3.0") { ignored = it }
        waitFor("the ignore lookup") { ignored != null }
        assertFalse(ignored!!)
        model.ignoreVersion(update!!)
        ignored = null
        // Storing the ignored version is asynchronous. Each poll therefore issues a fresh lookup
        // and gives it 100 ms before reading the answer.
        waitFor("the version to be ignored") { model.isIgnoreVersion("1.3.0") { ignored = it }; Screen.idle(100); ignored == true }
        // The server's advertised version goes back to 1.2.8 (code 128), because the shared server
        // outlives this test.
        server.setLatestVersion("1.2.8", 128, false, "", "")
    }

    @Test
    fun requestsCarryTheSessionHeadersAndA401EndsTheSession() {
        val token = server.store.newToken(user)
        // Only the cache is seeded here. The app is then brought up through the launcher activity
        // rather than startApp.
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to token))
        Nav.launch()
        waitFor("the main screen") { Nav.pump(); Nav.top() is MainActivity }
        // Registering after startup means only events raised from here on are counted.
        EventBus.getDefault().register(this)
        var done = false
        UserModel.updateUserInfo { done = true }
        waitFor("the user's data") { done }
        // lastHeaders holds the headers of the most recent request, which is the user-info call
        // just finished.
        assertEquals(token, server.lastHeaders.getFirst("token"))
        assertEquals("ANDROID", server.lastHeaders.getFirst("deviceType"))
        assertEquals("1.2.8", server.lastHeaders.getFirst("version"))

        // With the token gone from the server's store, the next authenticated call fails as 401.
        server.store.tokens.remove(token)
        UserModel.updateUserInfo { }
        waitFor("the session to end") { Core.token() == null }
        assertTrue(EventMsg.MSG_USET_401 in events)
        assertNull(Core.userInfo.value)
        waitFor("the login dialog") { Screen.shows("登录体验") }
    }

    @Test
    fun aFailedCallHandsTheServersMessageToTheCaller() {
        startApp()
        var failure: String? = null
        // The failure callback turns a null message into "", so the wait can still end. The
        // success branch fails the test.
        AccountModel().registerResetPassword("abc12345", "no-such-code", { failure = it ?: "" }) { error("accepted a wrong code") }
        waitFor("the call") { failure != null }
        assertEquals("设置密码的凭证无效或已使用", failure)
    }
}
