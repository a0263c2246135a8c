/*
 * Renders a project application screen whose every value and action comes from a
 * ProjectPromotionFormModel. The model's fields are in scope through `with(model)`. Its formInfo
 * supplies an optional HTML process text and the formList that decides whether the form area
 * appears at all. The entries are drawn by walking formValueList and reading modelList,
 * formValueList and formList at the same index. ProjectForm edits are written back into those
 * lists, and the buttons call copyForm, deleteForm, addForm and submit on the model. The copy,
 * delete and add controls appear only when mode is "ADD" or "RESUBMIT", and the submit button is
 * pinned below the scrolling area.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.activity.ThemeActivity
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HtmlFragmentView
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton2
import com.belneno.baseui.component.ThemeButton3
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.click
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.Global
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.project.ProjectPromotionInfo
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showHtmlDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.js.JS
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.ProjectForm
import com.solmerio.android.promotion.ui.compose.TeamRegisterPosterBottomSheet
import com.solmerio.android.promotion.utils.Conf
import com.solmerio.android.promotion.utils.H5Pages
import com.solmerio.android.promotion.utils.PosterTool
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.CommonModel
import com.solmerio.android.promotion.viewmodel.TeamInviteModel

/**
 * Design-time preview that builds a model with an empty process, so the process heading and HTML
 * block are not drawn.
 */
@Composable
@Preview
private fun Preview() {
    // Runs on every composition of the preview, before the model is obtained, using the preview's
    // own context.
    Global.init(LocalContext.current)

    // The factory lambda runs only when the store has no model under this key, so the preset
    // formInfo is applied once and reused on later recompositions.
    val model = viewModel<ProjectPromotionFormModel>(key = "project_promotion_form_model_preview") {
        ProjectPromotionFormModel().apply {
            formInfo.value = ProjectPromotionInfo()
            // An empty process makes the takeIf check in UI return null, which skips the whole
            // process section.
            formInfo.value?.process = ""
        }
    }
    UI(model)
}

/**
 * Lays out the screen as one column. The upper section is weighted to take all height not used by
 * the submit box at the bottom.
 */
@Composable
internal fun UI(model: ProjectPromotionFormModel) {
    with(model) {
        val theme = LocalTheme.current

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Because weight(1f) gives this section only the leftover height, the scroll state
            // inside it can scroll while the submit button stays visible.
            HCenterColumns(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(theme.surfaceColor)
            ) {
                // The right-hand action opens the record route with "id" set to the current
                // projectId value.
                AppTitleBar(
                    title = model.title,
                    rightText = "申请记录",
                    showRight = true,
                    onRightClick = {
                        Utils.toActivity(
                            Zct.build(
                                "/project/form/record",
                                hashMapOf("id" to projectId.value)
                            )
                        )
                    }
                )

                // Nothing below the title bar is drawn while formInfo is null. The non-null value
                // is captured as info so it can be passed to each ProjectForm.
                formInfo.value?.let { info ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // takeIf yields null for both a null and an empty process, so the heading
                        // and HTML block appear only when there is text. For example, the
                        // preview's "" skips them.
                        formInfo.value?.process.takeIf {
                            !it.isNullOrEmpty()
                        }?.also {
                            VSpacer(8.dp)

                            Text(
                                text = "申请流程",
                                color = theme.titleTextColor,
                                fontSize = (16).sp,
                                fontWeight = FontWeight.SemiBold
                            )

                            VSpacer(16.dp)

                            Column(
                                modifier = Modifier
                                    .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                                    .padding(4.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The "" fallback only satisfies the String type, because this
                                // block runs only after the non-empty check above.
                                val process = formInfo.value?.process ?: ""
                                // The fragment gets a JS bridge built from the current activity
                                // and a default font size of 14. Its link callback opens any
                                // non-null link through Utils.toActivity and returns true in every
                                // case, including a null link.
                                HtmlFragmentView(
                                    html = process,
                                    js = JS(getActivity()),
                                    onInit = {
                                        it.defaultFontSize = 14
                                    }
                                ) { type, link ->
                                    if (link != null) {
                                        Utils.toActivity(link)
                                    }
                                    true
                                }
                            }
                        }

                        VSpacer(16.dp)

                        // The header is hidden when formList is null or empty, or when every
                        // item's columnType starts with "#". A null columnType counts as not
                        // starting with "#", so such an item alone makes the header appear. For
                        // example, types ["#a", "#b"] hide it, while ["#a", "text"] or ["#a",
                        // null] show it.
                        with(formInfo.value?.formList) {
                            when {
                                isNullOrEmpty() || none {
                                    !(it.columnType?.startsWith("#") ?: false)
                                } -> {}

                                else -> {
                                    // The weighted Spacer pushes the icon and the invite text to
                                    // the right edge of the row.
                                    VCenterRow(modifier = Modifier.fillMaxWidth()) {
                                        Text(
                                            text = "填写申请信息",
                                            color = theme.titleTextColor,
                                            fontSize = (16).sp,
                                            fontWeight = FontWeight.SemiBold
                                        )

                                        Spacer(modifier = Modifier.weight(1f))

                                        CommonIcon(
                                            res = R.mipmap.icon_team,
                                            modifier = Modifier.size(14.dp),
                                            tint = theme.primaryColor
                                        )

                                        HSpacer(4.dp)

                                        Text(
                                            modifier = Modifier.click {
                                                // A share token is requested for the current
                                                // projectId. A null token shows the returned message
                                                // as a toast and stops, so no sheet is opened.
                                                TeamInviteModel().generateShareToken(projectId.value) { token, invalidToast ->
                                                    if (null == token) {
                                                        showToast(invalidToast)
                                                        return@generateShareToken
                                                    }

                                                    // The invite link carries both projectId and the
                                                    // token. The same link is passed to the sheet and
                                                    // embedded in the generated poster.
                                                    val sharedUrl = H5Pages.buildH5Url(
                                                        path = H5Pages.inviteTeam,
                                                        pars = hashMapOf(
                                                            "projectId" to projectId.value,
                                                            "token" to token
                                                        )
                                                    )

                                                    // Only a ThemeActivity host receives the bottom
                                                    // sheet; with any other host, or no activity, the
                                                    // click ends here silently.
                                                    getActivity()?.also {
                                                        if (it is ThemeActivity) {
                                                            it.setExpandCompose {
                                                                // When the sheet asks for a poster, it passes a
                                                                // background url and a completion callback. The url
                                                                // is completed with toCompleteUrl, combined with the
                                                                // invite link and projectName, and the resulting
                                                                // bitmap is handed back through onComp.
                                                                TeamRegisterPosterBottomSheet(
                                                                    shareUrl = sharedUrl,
                                                                    bgUrls = Conf.team_invite_poster,
                                                                    title = "团队报备",
                                                                    0,
                                                                    onCreatePoster = { url, onComp ->
                                                                        PosterTool.createTeamRegisterPoster(
                                                                            bgUrl = url.toCompleteUrl(),
                                                                            link = sharedUrl,
                                                                            projectName = projectName.value
                                                                        ) { bitmap ->
                                                                            onComp(bitmap)
                                                                        }
                                                                    }
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            },
                                            text = "邀请团队报备",
                                            color = theme.primaryColor,
                                            fontSize = (13).sp
                                        )
                                    }

                                    // Caches, across recompositions, the content returned by
                                    // getSystemInfo. That content is passed as the dialog's html,
                                    // so repeat clicks skip the network call. It starts as null.
                                    val tipUrl = remember {
                                        mutableStateOf<String?>(null)
                                    }
                                    // The clickable has no interaction source and no indication,
                                    // so the row reacts to taps without a ripple.
                                    VCenterRow(
                                        modifier = Modifier.clickable(
                                            interactionSource = null,
                                            indication = null
                                        ) {
                                            // Nothing happens unless the host activity is a
                                            // SuperActivity. A cached non-empty value opens the
                                            // dialog at once; otherwise the content is fetched
                                            // first.
                                            if (getActivity() is SuperActivity) {
                                                val url = tipUrl.value
                                                if (!url.isNullOrEmpty()) {
                                                    showHtmlDialog(
                                                        html = url,
                                                        title = "为什么报备比其他平台多？",
                                                        jsInterface = JS(getActivity())
                                                    ) { type, link ->
                                                        if (link != null) {
                                                            Utils.toActivity(link)
                                                        }
                                                        true
                                                    }
                                                } else {
                                                    // A loading indicator covers the fetch, and the
                                                    // callback dismisses it before storing the result.
                                                    val ld = showLoading()
                                                    CommonModel().getSystemInfo(
                                                        id = "promotionIntroduce"
                                                    ) { data ->
                                                        ld.dismiss()
                                                        // A null result stores null and shows nothing, so
                                                        // the next click fetches again. An empty result
                                                        // still opens the dialog once, but the isNullOrEmpty
                                                        // check above treats it as missing next time and
                                                        // fetches again.
                                                        tipUrl.value = data

                                                        tipUrl.value?.also { content ->
                                                            showHtmlDialog(
                                                                content,
                                                                "为什么报备比其他平台多？",
                                                                JS(getActivity())
                                                            ) { type, link ->
                                                                if (link != null) {
                                                                    Utils.toActivity(link)
                                                                }
                                                                true
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        },
                                        content = {
                                            Text(
                                                text = "为什么报备比其他平台多？",
                                                color = theme.tipsTextColor,
                                                fontSize = (12).sp,
                                                fontWeight = FontWeight.Normal
                                            )

                                            CommonImage(
                                                resId = R.mipmap.icon_what,
                                                modifier = Modifier.size(12.dp)
                                            )
                                        }
                                    )
                                    VSpacer(16.dp)
                                }
                            }
                        }

                        // Draws one entry per formValueList element. The same index reads
                        // modelList and writes formList, so those lists need at least as many
                        // elements as formValueList, or the indexed access fails.
                        formValueList.forEachIndexed { index, _ ->
                            with(formInfo.value?.formList) {
                                when {
                                    // This is the same visibility test as the header. When it
                                    // fails, each iteration draws nothing, so no entries are shown
                                    // even if formValueList is not empty.
                                    isNullOrEmpty() || none {
                                        !(it.columnType?.startsWith("#") ?: false)
                                    } -> {}

                                    else -> {
                                        Column(
                                            modifier = Modifier
                                                .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                                                .padding(16.dp),
                                            verticalArrangement = Arrangement.Top,
                                            horizontalAlignment = Alignment.Start
                                        ) {
                                            // Each change replaces the element at this entry's
                                            // index in both formList and formValueList. Only
                                            // elements are set, so the list being iterated keeps
                                            // its size during the change.
                                            ProjectForm(
                                                projectId = info.projectId,
                                                formInfo = info,
                                                model = modelList[index],
                                                initData = formValueList[index],
                                                onChangeValue = { form, value ->
                                                    formList[index] = form
                                                    formValueList[index] = value
                                                }
                                            )

                                            // Copy and delete controls exist only in "ADD" and
                                            // "RESUBMIT" modes. Any other mode shows the entries
                                            // without them.
                                            when (mode) {
                                                "ADD", "RESUBMIT" -> {
                                                    VSpacer(16.dp)

                                                    VCenterRow {
                                                        Box(
                                                            modifier = Modifier.weight(1f),
                                                            contentAlignment = Alignment.TopStart
                                                        ) {
                                                            // Both buttons sit in weight(1f) boxes, so together
                                                            // they split the row evenly. On the first entry, the
                                                            // copy button fills the row alone.
                                                            ThemeButton(
                                                                text = "复制一条",
                                                                onClick = {
                                                                    copyForm(index)
                                                                }
                                                            )
                                                        }

                                                        // The first entry never gets a delete button, so
                                                        // this screen cannot remove the last remaining
                                                        // entry.
                                                        if (index != 0) {
                                                            HSpacer(16.dp)

                                                            Box(
                                                                modifier = Modifier.weight(1f),
                                                                contentAlignment = Alignment.TopStart
                                                            ) {
                                                                ThemeButton3(
                                                                    text = "删除",
                                                                    onClick = {
                                                                        deleteForm(index)
                                                                    }
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        VSpacer(16.dp)
                                    }
                                }
                            }
                        }

                        // The add button uses the same visibility test and the same two modes as
                        // the copy and delete controls.
                        with(formInfo.value?.formList) {
                            when {
                                isNullOrEmpty() || none {
                                    !(it.columnType?.startsWith("#") ?: false)
                                } -> {}

                                else -> {
                                    when (mode) {
                                        "ADD", "RESUBMIT" -> {
                                            ThemeButton2(
                                                text = "再加一条",
                                                onClick = {
                                                    addForm()
                                                }
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // This box sits outside the weighted section, so it stays at the bottom.
            // navigationBarsPadding lifts it above the system navigation bar.
            Box(
                modifier = Modifier
                    .background(theme.backgroundColor)
                    .padding(16.dp)
                    .navigationBarsPadding(),
                contentAlignment = Alignment.TopStart
            ) {
                // submit is called whatever the mode or whether the form area is visible.
                ThemeButton(
                    text = "立即申请",
                    height = 50.dp,
                    onClick = {
                        submit()
                    }
                )
            }
        }
    }
}
