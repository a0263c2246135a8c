package com.solmerio.android.promotion.utils

import android.content.Intent
import android.net.Uri

import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ui.activity.AppVersionActivity
import com.solmerio.android.promotion.ui.activity.CourseAllActivity
import com.solmerio.android.promotion.ui.activity.EditMediumActivity
import com.solmerio.android.promotion.ui.activity.ImportActivity
import com.solmerio.android.promotion.ui.activity.InvoiceTemplateActivity
import com.solmerio.android.promotion.ui.activity.MainActivity
import com.solmerio.android.promotion.ui.activity.MediumLibsActivity
import com.solmerio.android.promotion.ui.activity.MyPromotionProjectActivity
import com.solmerio.android.promotion.ui.activity.MyTeamActivity
import com.solmerio.android.promotion.ui.activity.PlayStudyActivity
import com.solmerio.android.promotion.ui.activity.PromotionIncomeRecordActivity
import com.solmerio.android.promotion.ui.activity.SearchCourseActivity
import com.solmerio.android.promotion.ui.activity.SearchShortVideoActivity
import com.solmerio.android.promotion.ui.activity.SecondaryActivity
import com.solmerio.android.promotion.ui.activity.SettingCenterActivity
import com.solmerio.android.promotion.ui.activity.ShortVideoAllActivity
import com.solmerio.android.promotion.ui.activity.ShortVideoCollectActivity
import com.solmerio.android.promotion.ui.activity.ShortVideoNewActivity
import com.solmerio.android.promotion.ui.activity.SystemNoticeActivity
import com.solmerio.android.promotion.ui.activity.TeamDataActivity
import com.solmerio.android.promotion.ui.activity.TeamMemberActivity
import com.solmerio.android.promotion.ui.activity.ThemeSettingActivity
import com.solmerio.android.promotion.ui.activity.UserExpensesDetailsActivity
import com.solmerio.android.promotion.ui.activity.VideoDetailsActivity
import com.solmerio.android.promotion.ui.activity.material.CollectRecordsActivity
import com.solmerio.android.promotion.ui.activity.material.MaterialFeedingActivity
import com.solmerio.android.promotion.ui.activity.material.ReturnDetailsActivity
import com.solmerio.android.promotion.ui.activity.material.ReturnInfoActivity
import com.solmerio.android.promotion.ui.activity.project.ProjectActivity
import com.solmerio.android.promotion.ui.activity.project.ProjectApplyLogActivity
import com.solmerio.android.promotion.ui.activity.project.ProjectBackFillActivity
import com.solmerio.android.promotion.ui.activity.project.ProjectBackFillLogActivity
import com.solmerio.android.promotion.ui.activity.project.ProjectDetailActivity
import com.solmerio.android.promotion.ui.activity.project.ProjectIncomeDetailsActivity
import com.solmerio.android.promotion.ui.activity.project.ProjectIncomeRecordActivity
import com.solmerio.android.promotion.ui.activity.project.ProjectOrderRecordActivity
import com.solmerio.android.promotion.ui.activity.project.ProjectPromotionCodeActivity
import com.solmerio.android.promotion.ui.activity.project.ProjectPromotionCodeDetailsActivity
import com.solmerio.android.promotion.ui.activity.project.ProjectPromotionFormActivity
import com.solmerio.android.promotion.ui.activity.project.SearchActivity
import com.solmerio.android.promotion.ui.activity.user.AccountLogoutActivity
import com.solmerio.android.promotion.ui.activity.user.AddBankCardActivity
import com.solmerio.android.promotion.ui.activity.user.AddBankCardActivityV2
import com.solmerio.android.promotion.ui.activity.user.AuthEnterpriseActivity
import com.solmerio.android.promotion.ui.activity.user.AuthInfoActivity
import com.solmerio.android.promotion.ui.activity.user.AuthTypeActivity
import com.solmerio.android.promotion.ui.activity.user.ChangePhoneActivity
import com.solmerio.android.promotion.ui.activity.user.DeleteBankActivity
import com.solmerio.android.promotion.ui.activity.user.ModifyBankActivity
import com.solmerio.android.promotion.ui.activity.user.MyBankAccountActivity
import com.solmerio.android.promotion.ui.activity.user.PersonalRealAuthActivity
import com.solmerio.android.promotion.ui.activity.user.RestPasswordActivity
import com.solmerio.android.promotion.ui.activity.user.SecurityActivity
import com.solmerio.android.promotion.ui.activity.user.UserinfoActivity
import com.solmerio.android.promotion.ui.activity.user.WalletActivity
import com.solmerio.android.promotion.ui.activity.user.WithdrawalActivity
import com.solmerio.android.promotion.ui.activity.user.WithdrawalActivityV2
import com.solmerio.android.promotion.ui.activity.user.WithdrawalAgreementActivity
import com.solmerio.android.promotion.ui.activity.user.WithdrawalRecordActivity

/**
 * Holds no state apart from map, which is filled in the object's initializer before build or parse
 * can run. Both functions read only constants and map, so they can be called in any order.
 */
object Zct {

    const val PROTOCOL = "zct://"
    /**
     * Used only by build. parse never compares the host, so a link's host has no effect on which
     * screen is picked.
     */
    private const val HOST = "zct.app"

    // 项目
    const val PAGE_HOMEPAGE = "/homePage"
    const val PAGE_PROJECT_SEARCH = "/project/search"
    const val PAGE_PROJECT_ALL = "/project/allProject"
    const val PAGE_PROJECT_DETAILS = "/project/details"
    const val PAGE_PROJECT_FORM_SUBMIT = "/project/form/submit"
    const val PAGE_PROJECT_FORM_RECORD = "/project/form/record"

    // 其他
    const val PAGE_NOTICE = "/notice"
    /**
     * PAGE_VERSION and PAGE_USER_VERSION are different keys that map registers to the same
     * AppVersionActivity, so either path opens that screen.
     */
    const val PAGE_VERSION = "/version" // 软件更新弹窗
    const val PAGE_PROJECT_MATERIAL_FEEDING = "/project/feeding/list" // 物料投喂
    const val PAGE_PROJECT_COLLECT_RECORDS = "/project/feeding/record" // 物料投喂记录
    /**
     * Registered in map to ReturnDetailsActivity. Lookup is by this exact string, so its
     * "/project/collect/" prefix has no link to the "/project/feeding/" paths above.
     */
    const val PAGE_PROJECT_COLLECT_RECORDS_DETAILS = "/project/collect/records/details" // 物料投喂记录
    const val PAGE_THEME = "/theme"

    // 短视频
    const val PAGE_PROJECT_VIDEO_ALL = "/project/video/all"
    const val PAGE_PROJECT_VIDEO_LAST_NEW = "/project/video/lastNew"
    const val PAGE_PROJECT_VIDEO_DETAILS = "/project/video/details"
    const val PAGE_PROJECT_VIDEO_COLLECT = "/project/video/collect"
    const val PAGE_PROJECT_VIDEO_SEARCH = "/project/video/search"

    // 课程
    const val PAGE_PROJECT_COURSE_DETAILS = "/project/course/details"
    const val PAGE_PROJECT_COURSE_ALL = "/project/course/all"
    const val PAGE_PROJECT_COURSE_SEARCH = "/project/course/search"

    // 我的
    const val PAGE_USER_SETTING = "/user/setting"
    const val PAGE_USER_WALLET = "/user/wallet"
    const val PAGE_USER_BILL_EXPENSES = "/user/bill/expenses"
    const val PAGE_USER_INFO = "/user/info"
    const val PAGE_USER_MEDIUM_EDIT = "/user/medium/edit"
    const val PAGE_USER_MEDIUM_LIST = "/user/medium/list"
    const val PAGE_USER_WITHDRAWAL = "/user/withdrawal"
    const val PAGE_USER_WITHDRAWAL_V2 = "/user/withdrawalv2"
    /**
     * Lookup is an exact string match, so this path and its prefix "/user/withdrawalv2" resolve
     * independently. The same holds for every nested pair, such as the project income record path
     * and its details path.
     */
    const val PAGE_USER_WITHDRAWAL_V2_TEMPLATE = "/user/withdrawalv2/template"
    const val PAGE_USER_WITHDRAWAL_RECORD = "/user/withdrawal/record"
    const val PAGE_USER_PROJECT_INCOME_RECORD = "/user/income/record/project"
    const val PAGE_USER_PROJECT_INCOME_RECORD_DETAILS = "/user/income/record/project/details"
    const val PAGE_USER_ACTIVITY_INCOME_RECORD = "/user/income/record/activity"
    const val PAGE_USER_TEAM = "/user/team"
    /**
     * In map this path opens TeamDataActivity, while the reward path below opens
     * TeamMemberActivity. When changing either, go by the map entries, not by the constant names.
     */
    const val PAGE_USER_TEAM_MEMBER = "/user/team/member"
    const val PAGE_USER_TEAM_MEMBER_REWARD = "/user/team/member/reward"
    const val PAGE_USER_SECONDARY = "/user/secondary"
    const val PAGE_USER_SECURITY = "/user/security"
    const val PAGE_USER_CHANGE_PHONE = "/user/changePhone"
    const val PAGE_USER_RESET_PASSWORD = "/user/restPassword"
    const val PAGE_USER_ACCOUNT_LOGOUT = "/user/account/logout"
    const val PAGE_USER_VERSION = "/user/version"
    const val PAGE_USER_AUTH_TYPE = "/user/auth/type"
    const val PAGE_USER_AUTH_PERSONAL = "/user/auth/personal"
    const val PAGE_USER_AUTH_EP = "/user/auth/ep"
    const val PAGE_USER_AUTH_INFO = "/user/auth/info"
    const val PAGE_USER_BANK_ADD = "/user/bank/add"
    const val PAGE_USER_BANK_ADD_V2 = "/user/bank/add/v2"
    const val PAGE_USER_BANK_DELETE = "/user/bank/delete"
    const val PAGE_USER_BANK_MODIFY = "/user/bank/modify"
    const val PAGE_USER_BANK_LIST = "/user/bank/list"
    const val PAGE_USER_WITHDRAWAL_AGREE = "/user/withdrawal/agree"

    // 0排 项目列表
    const val PAGE_PROJECT_ORDER_RECORD = "/project/order/record" // 0排项目-申请记录
    const val PAGE_PROJECT_PROMOTION_CODE = "/project/promotion_code" // 0排项目-推广码
    const val PAGE_PROJECT_PROMOTION_CODE_DETAILS = "/project/promotion_code/details" // 0排项目-推广码

    // 0排 项目列表-回填凭证
    const val PAGE_PROJECT_BACK_FILL_SUBMIT = "/project/certificate/submit"
    const val PAGE_PROJECT_BACK_FILL_RECORD = "/project/certificate/record"

    // 增盘-推广项目
    const val PAGE_PROJECT_BACK_FILL_IMPORT = "/project/certificate/import" // 导入回填凭证
    const val PAGE_PROJECT_PROMOTION_MY = "/project/promotion/my" // 我的

    // 退货中详情
    const val PAGE_PROJECT_RETURN_INFO = "/project/return_info"



    /**
     * Each key is an exact URI path, and each value is the Activity class that parse hands to the
     * Intent. Every PAGE_ constant above has one entry here, so a new page needs both a constant
     * and a put, or parse finds no class for its links. Matching is case-sensitive and paths are
     * not normalised, so "/user/info/" or "/User/info" finds nothing. This is a public mutable
     * HashMap, so entries added or replaced at run time also change what parse resolves. A
     * repeated put with the same key keeps only the last class.
     */
    val map = HashMap<String, Class<*>>().apply {
        put(PAGE_PROJECT_DETAILS, ProjectDetailActivity::class.java)
        put(PAGE_HOMEPAGE, MainActivity::class.java)
        put(PAGE_NOTICE, SystemNoticeActivity::class.java)
        put(PAGE_VERSION, AppVersionActivity::class.java)
        put(PAGE_THEME, ThemeSettingActivity::class.java)
        put(PAGE_USER_SETTING, SettingCenterActivity::class.java)
        put(PAGE_USER_WALLET, WalletActivity::class.java)
        put(PAGE_USER_MEDIUM_EDIT, EditMediumActivity::class.java)
        put(PAGE_USER_MEDIUM_LIST, MediumLibsActivity::class.java)
        put(PAGE_USER_BILL_EXPENSES, UserExpensesDetailsActivity::class.java)
        put(PAGE_USER_INFO, UserinfoActivity::class.java)
        put(PAGE_USER_WITHDRAWAL, WithdrawalActivity::class.java)
        put(PAGE_USER_WITHDRAWAL_V2, WithdrawalActivityV2::class.java)
        put(PAGE_USER_WITHDRAWAL_RECORD, WithdrawalRecordActivity::class.java)
        put(PAGE_USER_PROJECT_INCOME_RECORD, ProjectIncomeRecordActivity::class.java)
        put(PAGE_USER_PROJECT_INCOME_RECORD_DETAILS, ProjectIncomeDetailsActivity::class.java)
        put(PAGE_USER_ACTIVITY_INCOME_RECORD, PromotionIncomeRecordActivity::class.java)
        put(PAGE_USER_TEAM, MyTeamActivity::class.java)
        put(PAGE_USER_TEAM_MEMBER, TeamDataActivity::class.java)
        put(PAGE_USER_TEAM_MEMBER_REWARD, TeamMemberActivity::class.java)
        put(PAGE_USER_SECONDARY, SecondaryActivity::class.java)
        put(PAGE_USER_SECURITY, SecurityActivity::class.java)
        put(PAGE_USER_CHANGE_PHONE, ChangePhoneActivity::class.java)
        put(PAGE_USER_RESET_PASSWORD, RestPasswordActivity::class.java)
        put(PAGE_USER_ACCOUNT_LOGOUT, AccountLogoutActivity::class.java)
        put(PAGE_USER_VERSION, AppVersionActivity::class.java)
        put(PAGE_USER_AUTH_TYPE, AuthTypeActivity::class.java)
        put(PAGE_USER_AUTH_EP, AuthEnterpriseActivity::class.java)
        put(PAGE_USER_AUTH_PERSONAL, PersonalRealAuthActivity::class.java)
        put(PAGE_USER_AUTH_INFO, AuthInfoActivity::class.java)
        put(PAGE_USER_BANK_ADD, AddBankCardActivity::class.java)
        put(PAGE_USER_BANK_ADD_V2, AddBankCardActivityV2::class.java)
        put(PAGE_USER_BANK_DELETE, DeleteBankActivity::class.java)
        put(PAGE_USER_BANK_MODIFY, ModifyBankActivity::class.java)
        put(PAGE_USER_BANK_LIST, MyBankAccountActivity::class.java)
        put(PAGE_USER_WITHDRAWAL_V2_TEMPLATE, InvoiceTemplateActivity::class.java)
        put(PAGE_USER_WITHDRAWAL_AGREE, WithdrawalAgreementActivity::class.java)
        put(PAGE_PROJECT_FORM_SUBMIT, ProjectPromotionFormActivity::class.java)
        put(PAGE_PROJECT_FORM_RECORD, ProjectApplyLogActivity::class.java)
        put(PAGE_PROJECT_PROMOTION_CODE, ProjectPromotionCodeActivity::class.java)
        put(PAGE_PROJECT_PROMOTION_CODE_DETAILS, ProjectPromotionCodeDetailsActivity::class.java)
        put(PAGE_PROJECT_BACK_FILL_SUBMIT, ProjectBackFillActivity::class.java)
        put(PAGE_PROJECT_BACK_FILL_RECORD, ProjectBackFillLogActivity::class.java)
        put(PAGE_PROJECT_ALL, ProjectActivity::class.java)
        put(PAGE_PROJECT_SEARCH, SearchActivity::class.java)
        put(PAGE_PROJECT_COURSE_DETAILS, PlayStudyActivity::class.java)
        put(PAGE_PROJECT_COURSE_ALL, CourseAllActivity::class.java)
        put(PAGE_PROJECT_COURSE_SEARCH, SearchCourseActivity::class.java)
        put(PAGE_PROJECT_ORDER_RECORD, ProjectOrderRecordActivity::class.java)
        put(PAGE_PROJECT_VIDEO_ALL, ShortVideoAllActivity::class.java)
        put(PAGE_PROJECT_VIDEO_DETAILS, VideoDetailsActivity::class.java)
        put(PAGE_PROJECT_VIDEO_LAST_NEW, ShortVideoNewActivity::class.java)
        put(PAGE_PROJECT_VIDEO_COLLECT, ShortVideoCollectActivity::class.java)
        put(PAGE_PROJECT_VIDEO_SEARCH, SearchShortVideoActivity::class.java)
        put(PAGE_PROJECT_BACK_FILL_IMPORT, ImportActivity::class.java) // 导入回填凭证
        put(PAGE_PROJECT_PROMOTION_MY, MyPromotionProjectActivity::class.java) // 我的-推广
        put(PAGE_PROJECT_MATERIAL_FEEDING, MaterialFeedingActivity::class.java) // 物料投喂
        put(PAGE_PROJECT_COLLECT_RECORDS, CollectRecordsActivity::class.java) // 物料投喂-物料记录
        put(PAGE_PROJECT_COLLECT_RECORDS_DETAILS, ReturnDetailsActivity::class.java) // 物料投喂-物料记录详情
        put(PAGE_PROJECT_RETURN_INFO, ReturnInfoActivity::class.java) // 退货中
    }


    fun build(path: String, params: Map<String, String?>? = null): String {
        var url = "$PROTOCOL$HOST$path"
        params?.let {
            val keys = params.keys
            // Each pass re-scans the whole string for "?". Once the first separator is written,
            // every later key finds it and gets "&".
            keys.forEachIndexed { index, key ->
                url += if (!url.contains("?")) {
                    "?"
                } else {
                    "&"
                }
                // The separator is already appended at this point. Because the value type is
                // non-null String, this branch runs for every key, so no dangling "?" or "&" is
                // left.
                // The value is percent-encoded, so "&", "=" or "#" in it stay part of it.
                params[key]?.let {
                    url += "$key=${Uri.encode(params[key])}"
                }
            }
        }
        // The result is a plain string in the same form that parse accepts, so a link can be
        // stored or passed around before it is resolved.
        return url
    }

    fun parse(zct: String): Intent? {
        return runCatching {
            val uri = Uri.parse(zct)
            val activity = map[uri.path]
            // The Intent is built against the context returned by getActivity(). Starting it is
            // left to the caller.
            val intent = Intent(getActivity(), activity)
            // The whole URI, query included, is attached as the Intent's data. parse copies
            // nothing else onto the Intent, so the parameters written by build reach the started
            // screen only through this data.
            intent.data = uri
            intent
        }.getOrNull()
    }

}
