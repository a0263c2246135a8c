/*
 * Two tests. One goes from project 101's detail through the proof form to the history and its
 * export; the other calls ProjectFormTool.handleKeyword directly on two form groups. The UI test
 * fills in the order number and phone, picks a code from the sheet and submits, then finds the new
 * proof next to an older one and copies the export file's address.
 */
package com.solmerio.android.promotion.ui.activity.project

import android.content.ClipboardManager
import android.content.Context
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem
import com.solmerio.android.promotion.entity.project.ServiceSubmitFromGroup
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.project.LoggedIn.waitFor
import com.solmerio.android.promotion.ui.compose.ProjectFormTool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

/** A proof filled in with a chosen code is submitted and listed in the history, whose export gives the file's address. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProjectBackFillTest {
    @Test
    fun aProofIsSubmittedListedAndExported() {
        LoggedIn.start()
        Nav.open("zct://zct.app/project/details?id=101")
        waitFor("the detail") { Nav.top() is ProjectDetailActivity && Screen.shows("提交凭证") }
        Screen.tap("提交凭证")
        waitFor("the proof form") { Nav.top() is ProjectBackFillActivity && Screen.shows("订单号") }
        // Fields are found by their labels, colon included, as the form shows them.
        Screen.type("订单号:", "FQ20240601009")
        Screen.type("用户手机号:", "13911112222")
        Screen.tap("请选择推广码")
        waitFor("the code sheet") { Screen.shows("选择推广码") && Screen.shows("推广账号：zm_reads") }
        Screen.tap("推广账号：zm_reads")
        // Waits for the sheet to close before submitting, so the tap lands on the form.
        waitFor("the chosen code") { !Screen.shows("选择推广码") }
        Screen.tap("提交")
        waitFor("the form to close") { Nav.top() !is ProjectBackFillActivity }
        Nav.open("zct://zct.app/project/certificate/record?id=101")
        waitFor("the new proof") { Nav.top() is ProjectBackFillLogActivity && Screen.shows("FQ20240601009") && Screen.shows("FQ20240503001") }
        Screen.tap("导出Excel")
        waitFor("the date sheet") { Screen.shows("确认导出") }
        Screen.tap("确认导出")
        waitFor("the file's choices") { Screen.shows("如何处理文件？") }
        Screen.tap("复制")
        val clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)!!.primaryClip
        val url = clip?.getItemAt(0)?.text.toString()
        // The copied address must name project 101's backfill export and end in xlsx.
        assertTrue(url, url.contains("/export/backfill_101_") && url.endsWith(".xlsx"))
    }

    @Test
    fun aFormWithoutKeywordsIsSentBesideTheCopiesOfAKeywordForm() {
        fun group(item: ProjectSubmitFromItem) = ServiceSubmitFromGroup().apply { applyInfoList = listOf(item) }
        // A keyword item whose value is a JSON array of two words sits beside a plain input item.
        val keywords = group(ProjectSubmitFromItem("keyword", "关键词", "[\"剧名\",\"作者\"]", "KEYWORD", 0, 0))
        val order = group(ProjectSubmitFromItem("orderNo", "订单号", "FQ20240601009", "INPUT", 1, 1))
        val sent = ProjectFormTool.handleKeyword(listOf(keywords, order))
        // The keyword group becomes one group per word (here two), and the input group follows
        // unchanged, so three values come out in that order.
        assertEquals(listOf("剧名", "作者", "FQ20240601009"), sent.map { it.applyInfoList!!.single().columnValue })
    }
}
