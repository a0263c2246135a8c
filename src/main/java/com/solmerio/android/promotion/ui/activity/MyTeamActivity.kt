/*
 * Builds the my-team screen in Compose. It shows an invite section with the invite code and a
 * button that opens a share poster, a link to team members, a contact-info dialog, a rewards card
 * and an expandable FAQ list. MyTeamActivity only hosts UI through ContentUI. The data comes from
 * a MyTeamModel that starts its team-reward and FAQ loads when the ViewModel is first created.
 * Reward rules are fetched on the first tap through CommonModel and kept in remembered state, and
 * several actions open content in the host activity's expand area through setExpandCompose.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.HtmlFragmentView
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeExpandableItem
import com.belneno.baseui.activity.ThemeActivity
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.fontBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.Global
import com.belneno.common.Tool
import com.belneno.common.toRMB
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.enums.ShareType
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.js.JS
import com.solmerio.android.promotion.manager.ShareManager
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.dialog.AddTeamContactInfoDialog
import com.solmerio.android.promotion.ui.dialog.SureDialog
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.CommonModel

class MyTeamActivity : SuperActivity() {

    @Composable
    override fun ContentUI() {
        UI()
    }

    /**
     * Left empty because the screen's loading is started by the viewModel factory inside UI, not
     * here.
     */
    override fun onInitData() {

    }

    override fun onInitEvent() {

    }


}

@Composable
private fun UI() {
    val theme = LocalTheme.current
    // The factory lambda runs only when no MyTeamModel exists yet for this ViewModel store owner,
    // so both loads fire once rather than on every recomposition.
    val model: MyTeamModel = viewModel { MyTeamModel().apply { getUserTeamReward(); getFaq() } }
    Column(Modifier.fillMaxWidth().background(theme.surfaceColor)) {
        AppTitleBar("我的团队")
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp)) {
            VCenterRow(Modifier.fillMaxWidth()) {
                Text("邀请下级", fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = theme.titleTextColor)
                Spacer(Modifier.weight(1f))
                // The user's teamId serves as the invite code, and when user info is absent an
                // empty string is both shown and copied.
                Text("邀请码: ${Core.userInfo.value?.teamId ?: ""}", fontSize = 12.sp, color = theme.contentTextColor)
                HSpacer(4.dp)
                CommonImage(R.mipmap.copy, Modifier.size(10.dp).clickable {
                    Tool.copyToClipboard(ZxActivityTool.currentActivity(), Core.userInfo.value?.teamId ?: "", "inviteCode")
                }, ColorFilter.tint(theme.primaryColor))
            }
            VSpacer(16.dp)

            Column(
                Modifier.fillMaxWidth().background(theme.backgroundColor, RoundedCornerShape(8.dp)).padding(16.dp)
            ) {
                VCenterRow {
                    // Each step item is a factory call returning content that takes the column
                    // scope, invoked here with this; weight(1f) gives the three steps equal
                    // widths.
                    HCenterColumns(Modifier.weight(1f)) { TeamShareItem(theme)(this) }
                    // The arrow is shifted up 12dp from the row's vertical center.
                    CommonIcon(R.mipmap.right_arrow, Modifier.size(10.dp).offset(y = -(12).dp), theme.tipsTextColor)
                    HCenterColumns(Modifier.weight(1f)) { TeamRegisterItem(theme)(this) }
                    CommonIcon(R.mipmap.right_arrow, Modifier.size(10.dp).offset(y = -(12).dp), theme.tipsTextColor)
                    HCenterColumns(Modifier.weight(1f)) { TeamInviteItem(theme)(this) }
                }
                VSpacer(16.dp)
                ThemeButton("立即邀请") {
                    // initUrl hands back a nullable value. Null shows a retry toast and stops.
                    // Otherwise the poster sheet opens, but only when the current activity is a
                    // ThemeActivity, so any other host does nothing.
                    ShareManager.initUrl(ShareType.TEAM) {
                        it ?: return@initUrl showToast("邀请链接生成失败，请重试！")
                        (getActivity() as? ThemeActivity)?.let { activity ->
                            activity.setExpandCompose { TeamPosterSheet(activity)() }
                        }
                    }
                }
            }
            VSpacer(25.dp)
            VCenterRow(
                Modifier.fillMaxWidth()
                    .clickable {
                        // The whole header row is one clickable target leading to the team member
                        // route.
                        Utils.toActivity(Zct.build("/user/team/member"))
                    }
            ) {
                Text("我的团队", fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = theme.titleTextColor)
                Spacer(Modifier.weight(1f))
                Text("查看我的团队数据", fontSize = 12.sp, color = theme.contentTextColor)
                HSpacer(4.dp)
                CommonIcon(R.mipmap.right_arrow, Modifier.size(10.dp), theme.contentTextColor)
            }
            VSpacer(16.dp)
            Column(
                Modifier.fillMaxWidth().background(theme.backgroundColor, RoundedCornerShape(8.dp)).padding(16.dp)
                    .clickable {
                        // A confirmation dialog with an empty title shows its explanation first.
                        // Only the submit button moves on, dismissing this dialog before
                        // AddTeamContactInfoDialog is shown.
                        SureDialog(getActivity()).run {
                            setTitleText("")
                            setCenterContent { dialogBodyComposable(theme) }
                            setOnClickCancel { dismiss() }
                            setOnClickSubmit {
                                dismiss()
                                AddTeamContactInfoDialog(getActivity()).show()
                            }
                            setSubmitText("确认填写")
                            setCancelText("取消")
                            setCanClose(false)
                            show()
                        }
                    }
            ) {
                VCenterRow(Modifier.fillMaxWidth()) {
                    Text(
                        "我的联系方式（填写后下级可查看）", fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                        color = theme.primaryColor
                    )
                    Spacer(Modifier.weight(1f))
                    CommonIcon(R.mipmap.right_arrow, Modifier.size(10.dp), theme.tipsTextColor)
                }
            }

            VSpacer(2.dp)
            Column(
                Modifier.fillMaxWidth().background(theme.backgroundColor, RoundedCornerShape(8.dp)).padding(16.dp)
            ) {
                VCenterRow {
                    Text("我的奖励", fontSize = 14.sp, fontWeight = FontWeight.Medium, color = theme.titleTextColor)
                    Spacer(Modifier.weight(1f))
                    VCenterRow(Modifier.clickable {
                        Utils.toActivity(Zct.build("/user/income/record/activity"))
                    }) { rewardTip(theme) }
                }
                VSpacer(22.dp)
                Row(verticalAlignment = Alignment.Bottom) {
                    // The amount is formatted with toRMB and suffixed with the unit, then
                    // fontBuilder gets 16.sp and that suffix against the text's 21.sp base.
                    // Reading model.teamData here makes the text redraw when that state changes.
                    Text(
                        (model.teamData.value.earnMoney.toRMB() + "元").toAnnotatedStringBuilder()
                            .fontBuilder(16.sp, "元")
                            .toAnnotatedString(),
                        fontSize = 21.sp, fontWeight = FontWeight.SemiBold, color = theme.warningColor
                    )
                    Spacer(Modifier.weight(1f))
                    // Holds the fetched rules text for this composition. It survives recomposition
                    // but is lost when the card leaves composition, after which the rules are
                    // fetched again.
                    val state = remember { mutableStateOf<String?>(null) }
                    VCenterRow(Modifier.clickable {
                        val activity = getActivity()
                        // Rules open only from a SuperActivity host; elsewhere the tap is ignored.
                        if (activity is SuperActivity) {
                            // The rules are loaded once and kept in state for later clicks
                            if (state.value.isNullOrEmpty()) {
                                // A loading indicator covers the request while the text is null or
                                // empty. An empty result is stored but keeps the condition true,
                                // so the next tap fetches again. The first load shows
                                // RewardRuleEntryOne and later taps show RewardRuleEntryTwo, both
                                // reading the same state.
                                val loading = showLoading()
                                CommonModel().getSystemInfo("rewardRules") {
                                    loading.dismiss()
                                    state.value = it
                                    activity.setExpandCompose { RewardRuleEntryOne(state, activity) }
                                }
                            } else
                                activity.setExpandCompose { RewardRuleEntryTwo(state, activity) }
                        }
                    }) {
                        Text("奖励规则", fontSize = 11.sp, fontWeight = FontWeight.Medium, color = theme.tipsTextColor)
                        HSpacer(2.dp)
                        CommonIcon(R.mipmap.what, Modifier.size(8.dp), theme.tipsTextColor)
                    }
                }
                VSpacer(12.dp)
                HLine()
                VSpacer(12.dp)
                VCenterRow(Modifier.fillMaxWidth()) {
                    // teamDataRow fills the summary row from the same model that feeds the amount
                    // above.
                    teamDataRow(theme, model)
                }
            }

            VSpacer(25.dp)
            // The whole section, heading included, is left out while faqList is empty.
            if (model.faqList.isNotEmpty()) {
                VCenterRow(Modifier.fillMaxWidth()) {
                    Text(
                        "团队搭建技巧",
                        fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = theme.titleTextColor
                    )
                    Spacer(Modifier.weight(1f))
                }
                VSpacer(16.dp)
                Column(Modifier.fillMaxWidth().background(theme.backgroundColor, RoundedCornerShape(8.dp))) {
                    // One expandable item per entry, titled by fqa.title, with its HTML content
                    // rendered inside.
                    model.faqList.forEach { fqa ->
                        ThemeExpandableItem(null, fqa.title) {
                            // loadBefore sets the default font size to 15 before the HTML loads.
                            // The callback ignores type, opens content as a route when it is
                            // non-null and returns true in every case.
                            HtmlFragmentView(html = fqa.content, js = JS(getActivity()), loadBefore = {
                                it.defaultFontSize = 15
                            }) { type: String, content: String? ->
                                content?.let { Utils.toActivity(it) }
                                true
                            }
                        }
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun PreviewB() {
    // The preview initialises Global itself because no application startup runs in the preview
    // environment.
    Global.init(LocalContext.current)
    UI()
}
