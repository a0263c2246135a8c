/*
 * Adds and then updates personal order-taking info. A first submit with no city shows a toast. The
 * city is then set by JavaScript called on the selector page, and three sheets set the group,
 * project and control level. The server's saved record is checked for its codes, and a second
 * visit changes only the city while the groups stay as they were.
 */
package com.solmerio.android.promotion.ui.activity

import com.alibaba.fastjson2.JSONObject
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.ProfileFlow.server
import com.solmerio.android.promotion.ui.activity.ProfileFlow.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** Personal order-taking info; the city comes from the H5 city selector, the rest from dictionaries; added, then updated. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PersonalInfoTest {
    /**
     * Reads the server's profile.personal map, keyed by user id, and returns the user's record, or
     * null before the first submit.
     */
    private fun saved(): JSONObject? {
        @Suppress("UNCHECKED_CAST")
        val all = server.store.extra["profile.personal"] as Map<String, JSONObject>?
        return all?.get(server.store.userByPhone("13800000001").id)
    }

    private fun chooseCity(city: String) {
        Screen.tap("做单城市")
        waitFor("the city selector") { Nav.top() is ThemeWebViewActivity }
        // Calls citySelected on the page's android JavaScript interface with the city, then leaves
        // the web view with back.
        Screen.js("android", "citySelected", city)
        Nav.back()
        waitFor("the city") { Nav.top() is PersonalInfoActivity && Screen.shows(city) }
    }

    @Test
    fun infoIsAddedThenUpdated() {
        ProfileFlow.openImproveInfo()
        Screen.tap("个人信息")
        waitFor("personal info") { Nav.top() is PersonalInfoActivity && Screen.shows("做单城市") }
        Screen.tap("提交信息")
        waitFor("the missing city") { ShadowToast.getTextOfLatestToast() == "请选择做单城市" }
        chooseCity("杭州市")
        Screen.tap("用户群体")
        waitFor("the groups") { Screen.shows("宝妈") }
        Screen.tap("宝妈"); Screen.tap("确定")
        Screen.tap("擅长项目")
        waitFor("the projects") { Screen.shows("短剧推广") }
        Screen.tap("短剧推广"); Screen.tap("确定")
        Screen.tap("对用户把控")
        waitFor("the control levels") { Screen.shows("100人以上") }
        // The sheet is confirmed without a tap, so the value shown is 10人以下, which is saved below
        // as lt10.
        Screen.tap("确定")
        waitFor("the control level") { Screen.shows("10人以下") }
        Screen.tap("提交信息")
        // Waiting for both the record and the screen closing means the assertions read the record
        // that submit stored.
        waitFor("the info to be added") { saved() != null && Nav.top() !is PersonalInfoActivity }
        assertEquals("杭州市", saved()!!.getString("city"))
        assertEquals(listOf("mom"), saved()!!.getList("userGroupCodes", String::class.java))
        assertEquals(listOf("short_play"), saved()!!.getList("proficientProjectCodes", String::class.java))
        assertEquals("lt10", saved()!!.getString("controlAbilityCode"))

        Screen.tap("个人信息")
        waitFor("the saved info") { Nav.top() is PersonalInfoActivity && Screen.shows("杭州市") && Screen.shows("宝妈") }
        chooseCity("宁波市")
        Screen.tap("提交信息")
        // The form reopens with the saved values, so the update must still carry the first
        // submit's userGroupCodes.
        waitFor("the info to be updated") { saved()!!.getString("city") == "宁波市" }
        assertEquals(listOf("mom"), saved()!!.getList("userGroupCodes", String::class.java))
    }
}
