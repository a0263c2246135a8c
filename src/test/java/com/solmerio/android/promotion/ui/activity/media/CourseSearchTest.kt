package com.solmerio.android.promotion.ui.activity.media

import androidx.lifecycle.ViewModelProvider
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.PlayStudyActivity
import com.solmerio.android.promotion.ui.activity.SearchCourseActivity
import com.solmerio.android.promotion.ui.activity.SearchCourseModel
import com.solmerio.android.promotion.ui.activity.ThemeWebViewActivity
import com.solmerio.android.promotion.utils.Zct
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Searching courses from the study tab, playing a free one, and a paid related course sending a non-member to the VIP page. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CourseSearchTest {

    @Test
    fun aFoundCoursePlaysAndAPaidRelatedCourseOpensTheVipPage() {
        MediaUser.start("13800000002")
        // the study tab's search bar opens this link (with an empty keyword); a link may carry one
        Nav.open(Zct.build("/project/course/search", hashMapOf("keyword" to "短剧")))
        MediaUser.waitFor("the search page") { Nav.top() is SearchCourseActivity }
        MediaUser.waitFor("the matches") { Screen.shows("短剧推广新手指南") && Screen.shows("短剧剪辑进阶") }
        // the main screen behind lists every category's courses, so the search screen's own list is checked
        val found = ViewModelProvider(Nav.top() as SearchCourseActivity)[SearchCourseModel::class.java].list.map { it.title }
        assertFalse(found.toString(), "朋友圈文案写作技巧" in found)
        Screen.tap("短剧剪辑进阶")
        MediaUser.waitFor("the player") { Nav.top() is PlayStudyActivity && Screen.shows("用剪辑提升短剧转化率") }
        // related: the same type (303) and the same category (304, 305); no member banner for a non-member
        MediaUser.waitFor("the related courses") { Screen.shows("推荐课程") && Screen.shows("团队管理与裂变") }
        assertTrue(Screen.shows("时长：") && Screen.shows("短剧推广新手指南") && Screen.shows("朋友圈文案写作技巧"))
        assertFalse(Screen.shows("您已解锁课程"))
        Screen.tap("团队管理与裂变")
        MediaUser.waitFor("the VIP page") {
            (Nav.top() as? ThemeWebViewActivity)?.intent?.getStringExtra("url")?.contains("pages/courseVip/courseVip") == true
        }
    }
}
