/*
 * Wraps four notice calls in one pattern: the request runs inside withIO, then withMain writes the
 * result into Compose state for screens to observe. The callbacks differ. getUnreadNum calls
 * onComp on every path, readNotice only on success, getLatestPopUpNotice after any response, and
 * the title call takes none.
 */
package com.solmerio.android.promotion.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.solmerio.android.promotion.entity.Notice

/**
 * 系统公告：未读数、已读、弹窗公告、最新平台公告标题
 */
class NoticeModel : UserAPIViewModel() {
  val unreadCount = mutableIntStateOf(0)
  val lastPopupNotice = mutableStateOf<Notice?>(null)
  var latestPlatformNoticeTitle by mutableStateOf("")

  fun getUnreadNum(onComp: () -> Unit = {}) {
    withIO({
      val response = api.getUnreadNum()
      withMain {
        if (response.isSuccess) {
          // Null data counts as zero unread; a failed response keeps the old count.
          unreadCount.intValue = response.data ?: 0
        }
        onComp()
      }
    }) {
      onComp()
    }
  }

  fun readNotice(id: String, onComp: () -> Unit) {
    withIO {
      val response = api.readNotice(id)
      withMain {
        if (response.isSuccess) {
          // If the response fails, onComp never runs, so the caller gets no signal.
          onComp()
        }
      }
    }
  }

  fun getLatestPopUpNotice(onComp: () -> Unit) {
    withIO {
      val response = api.getLatestPopUpNotice()
      withMain {
        if (response.isSuccess) {
          // A successful response with null data clears any earlier popup notice.
          lastPopupNotice.value = response.data
        }
        onComp()
      }
    }
  }

  fun getLatestPlatformNoticeTitle() {
    withIO {
      val response = api.getLatestPlatformNoticeTitle()
      withMain {
        if (response.isSuccess) {
          // Null data becomes an empty title; a failure keeps the old one.
          latestPlatformNoticeTitle = response.data ?: ""
        }
      }
    }
  }
}
