/*
 * Checks the app's Room-backed tables for ignored versions and read records through the database
 * the app itself opens. setUp seeds the cache and then creates the application, which gives ZctDB
 * the context it needs before any test touches it.
 */
package com.solmerio.android.promotion.database

import com.belneno.common.Global
import com.solmerio.android.promotion.database.entity.IgnoreVersion
import com.solmerio.android.promotion.database.entity.ReadRecord
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import com.solmerio.android.promotion.host.AppHost

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ZctDBTest {
    @Before
    fun setUp() {
        // the app itself (APP.onInit) initialises Global
        AppHost.seed()
        // With LazyApplication ON, this first access creates the application, after seed has
        // written its settings.
        RuntimeEnvironment.getApplication()
    }

    @Test
    fun ignoredVersionIsStoredAndFoundAgain() = runBlocking {
        val dao = ZctDB.db.ignoreVersionDao()
        dao.insertIgnoreVersion(IgnoreVersion(version = "1.3.0", updateReason = "修复问题", downloadUrl = "/apk/1.3.0.apk"))
        // Only the version is given here, so the other fields keep their defaults.
        dao.insertIgnoreVersion(IgnoreVersion(version = "1.4.0"))
        assertEquals("修复问题", dao.getIgnoreVersionByVersion("1.3.0")?.updateReason)
        // The rows come back newest insert first: 1.4.0, then 1.3.0.
        assertEquals(listOf("1.4.0", "1.3.0"), dao.getAllIgnoreVersion().map { it.version })
    }

    @Test
    fun readRecordIsStoredOnceAndFoundAgain() = runBlocking {
        // isRead answers 0 for unread and 1 for read.
        assertEquals(0, ReadRecord.isRead(2, "notice-7"))
        ReadRecord.read(2, "notice-7")
        // A second read of the same type and id must not add a row, as the count of 1 below shows.
        ReadRecord.read(2, "notice-7")
        assertEquals(1, ReadRecord.isRead(2, "notice-7"))
        // Records are kept per type: reading under type 2 leaves type 1 unread.
        assertEquals(0, ReadRecord.isRead(1, "notice-7"))
        assertEquals(1, ZctDB.db.readRecordDao().getByType(2).size)
    }
}
