/*
 * Walks the proof import screen end to end. It downloads the template for a chosen code and checks
 * that the file holds that code, then uploads two edited copies by answering the document picker
 * request directly. The first copy's short order number must come back as the server's row error;
 * the second must be accepted and show in the proof records. filled rewrites only the template's
 * first sheet and keeps every other zip entry.
 */
package com.solmerio.android.promotion.ui.activity.project

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.ImportActivity
import com.solmerio.android.promotion.ui.activity.project.LoggedIn.waitFor
import org.junit.Assert.assertTrue
import android.Manifest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/** The template for a chosen code is saved and opened; a filled file with a bad row is refused with the server's message, a good one imported. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ImportTest {
    @Test
    fun theTemplateIsSavedAndABadRowIsRefusedWithTheServersMessage() {
        LoggedIn.start()
        // the user allows the app to use the phone's storage when asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        Nav.open("zct://zct.app/project/certificate/submit?id=101&title=番茄小说新用户拉新")
        waitFor("the proof form") { Nav.top() is ProjectBackFillActivity && Screen.shows("批量导入") }
        Screen.tap("批量导入")
        waitFor("the import screen") { Nav.top() is ImportActivity && Screen.shows("下载凭证模版") }
        // Kept because upload has to answer the picker request through this activity's shadow.
        val import = Nav.top()!!
        Screen.tap("下载凭证模版")
        waitFor("the code sheet") { Screen.shows("选择推广码") && Screen.shows("zm_reads") }
        Screen.tap("zm_reads")
        Screen.tap("确定")
        waitFor("the file's choices") { Screen.shows("如何处理文件？") }
        Screen.tap("直接打开")
        // Choosing to open the file directly leaves it under the cache's files folder, named after
        // project 101.
        val saved = File(RuntimeEnvironment.getApplication().cacheDir, "files/回填凭证模板_101.xlsx")
        assertTrue(saved.exists())
        // An xlsx file is a zip, so the code is looked for in the first sheet's raw XML.
        assertTrue(sheet(saved.readBytes()).contains("FQ8H2K"))

        // The order number FQ1 has three characters, fewer than the six the server asks for, so
        // the refusal names row 2.
        upload(import, filled(saved.readBytes(), "FQ8H2K", "FQ1", "13900001111"))
        waitFor("the server's message") { Screen.shows("第2行：订单号长度应为6-32个字符") }
        upload(import, filled(saved.readBytes(), "FQ8H2K", "FQ20240606066", "13900001111"))
        waitFor("the import") { ShadowToast.getTextOfLatestToast() == "导入成功" }
        Nav.open("zct://zct.app/project/certificate/record?id=101")
        waitFor("the imported proof") { Nav.top() is ProjectBackFillLogActivity && Screen.shows("FQ20240606066") }
        // The refused row left no record, while the proof that was there before still shows.
        assertTrue(!Screen.shows("FQ1：") && Screen.shows("FQ20240503001"))
    }

    /**
     * Skips entries until it reaches the first sheet and reads only that entry; first throws if
     * the file has no such sheet.
     */
    private fun sheet(xlsx: ByteArray): String = ZipInputStream(xlsx.inputStream()).use { zip ->
        generateSequence { zip.nextEntry }.first { it.name == "xl/worksheets/sheet1.xml" }
        zip.readBytes().decodeToString()
    }

    /** The template as a user fills it: one row under the header (code, order number, phone). */
    private fun filled(template: ByteArray, vararg cells: String): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zo ->
            ZipInputStream(template.inputStream()).use { zip ->
                generateSequence { zip.nextEntry }.forEach { e ->
                    var bytes = zip.readBytes()
                    if (e.name == "xl/worksheets/sheet1.xml") {
                        // Each cell takes its column letter from its index (A, then B, then C) and
                        // the inline string type, so no shared string table entry is needed; three
                        // cells give A2, B2 and C2.
                        val row = cells.mapIndexed { i, v -> "<c r=\"${'A' + i}2\" t=\"inlineStr\"><is><t>$v</t></is></c>" }.joinToString("")
                        // Any existing row 2 is removed before the new one is added at the end of
                        // the sheet data, so the sheet does not end up with two rows numbered 2.
                        bytes = bytes.decodeToString().replace(Regex("<row r=\"2\">.*?</row>"), "")
                            .replace("</sheetData>", "<row r=\"2\">$row</row></sheetData>").encodeToByteArray()
                    }
                    // Every entry is rewritten under its original name and in its original order;
                    // only the first sheet's bytes change.
                    zo.putNextEntry(java.util.zip.ZipEntry(e.name)); zo.write(bytes); zo.closeEntry()
                }
            }
        }
        return out.toByteArray()
    }

    /** The user taps 上传回填文件 and picks this file in the system's document picker. */
    private fun upload(activity: Activity, xlsx: ByteArray) {
        // A new file name on each call keeps the two uploads from overwriting each other.
        val picked = File(RuntimeEnvironment.getApplication().cacheDir, "picked_${System.nanoTime()}.xlsx").apply { writeBytes(xlsx) }
        Screen.tap("上传回填文件")
        // The tap must have started an activity for result; its request intent is sent back with
        // RESULT_OK and the file's URI.
        val req = shadowOf(activity).nextStartedActivityForResult ?: error("no document picker was asked for")
        shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // Pumps so the result reaches the screen before the next wait.
        Nav.pump()
    }
}
