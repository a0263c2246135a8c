/*
 * Shows the user's saved media platforms, either as a browsable list or as a picker that hands the
 * chosen entry back to the caller. The activity reads its mode and project id from the launch
 * URI's query parameters, stores the id on a MediumLibsModel and renders UI with that model. UI
 * listens on EventBus for as long as it is composed, so a refresh notice reloads the list. It
 * draws a refreshable list whose rows open the editor or, in selector mode, return the medium as
 * JSON and close the activity.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alibaba.fastjson2.JSON
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.EmptyView
import com.belneno.baseui.component.GlideNetworkImage
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.localTheme
import com.belneno.baseui.utils.darken
import com.belneno.common.Global
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.msg.NoticeMsg
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MediumLibsActivity : SuperActivity() {

    /**
     * MODE_NORMAL opens the editor on tap; MODE_SELECTOR turns a tap into a returned result.
     */
    companion object {
        const val MODE_NORMAL = "MODE_NORMAL"
        const val MODE_SELECTOR = "MODE_SELECTOR"

        /**
         * Launches through a route whose query parameters, mode and projectId, are the ones
         * onInitData reads back, so the key names in both places must stay in step.
         */
        fun start(mode: String, projectId: String? = null) {
            Utils.toActivity(Zct.build("/user/medium/list", hashMapOf("mode" to mode, "projectId" to projectId)))
        }
    }

    private val model = MediumLibsModel()
    /**
     * A plain var, not Compose state: a change made after ContentUI first composes is not picked
     * up by itself.
     */
    private var mode = MODE_NORMAL

    @Composable
    override fun ContentUI() {
        UI(model, mode)
    }

    override fun onInitData() {
        // Absent parameters leave the defaults: mode stays MODE_NORMAL and model.projectId keeps
        // its prior value.
        intent.data?.getQueryParameter("mode")?.let { mode = it }
        intent.data?.getQueryParameter("projectId")?.let { model.projectId = it }
    }

    override fun onInitEvent() {
    }

    override fun onResume() {
        super.onResume()
    }
}

@Preview
@Composable
private fun PreviewP() {
    // The preview initialises Global with the preview context, then shows a fresh model in normal
    // mode.
    Global.init(LocalContext.current)
    UI(MediumLibsModel(), "MODE_NORMAL")
}

@Composable
fun UI(model: MediumLibsModel, mode: String) {
    val theme = localTheme.current
    // Keyed on Unit, the listener is registered once when UI enters composition and unregistered
    // when it leaves, so it never piles up across recompositions; it keeps the model it first
    // captured.
    DisposableEffect(Unit) {
        // A local class gives EventBus an object with an @Subscribe method, which register
        // requires; MAIN delivery means the Compose state below is written on the main thread.
        class OnMsg {
            @Subscribe(threadMode = ThreadMode.MAIN)
            fun onMsg(msg: NoticeMsg) {
                // Other NoticeMsg values are ignored. Setting refreshing first shows the refresh
                // state; getMediums(true) is the same call the list's onRefresh makes when its
                // argument is true.
                if (msg == NoticeMsg.REFRESH_MEDIUM_LIST) {
                    model.state.refreshing.value = true
                    model.getMediums(true)
                }
            }
        }
        val onMsg = OnMsg()
        EventBus.getDefault().register(onMsg)
        onDispose {
            EventBus.getDefault().unregister(onMsg)
        }
    }
    Column(
        Modifier
            .fillMaxSize()
            .background(theme.surfaceColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title bar action and the empty-state button both open EditMediumActivity with no id.
        AppTitleBar("媒体库", "+添加媒体") {
            EditMediumActivity.start(null)
        }
        Box(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 0.dp, vertical = 16.dp)
        ) {
            // Rows are built by index into model.mediums and keyed by each medium's id; hasMore is
            // passed as a lambda, so the box reads the model's current value rather than a
            // snapshot.
            ThemeRefreshAndLoadBox(
                items = model.mediums,
                hasMore = { model.hasMore },
                state = model.state,
                onRefresh = { model.getMediums(it) },
                key = { model.mediums[it].id },
                empty = {
                    // 没有媒体时的提示
                    EmptyView(Modifier.height(600.dp)) {
                        // The -20dp offset lifts the empty message slightly above the centre of
                        // the 600dp view.
                        HCenterColumns(
                            modifier = Modifier.offset(x = 0.dp, y = -20.dp),
                            verticalArrangement = Arrangement.Center
                        ) {
                            Text(
                                text = "您还没有保存过媒体平台哦",
                                color = theme.titleTextColor,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            VSpacer(8.dp)
                            Text(
                                text = "可在报备推广时一键填充，更加方便省心",
                                color = theme.contentTextColor,
                                fontSize = 14.sp
                            )
                            VSpacer(16.dp)

                            Box(modifier = Modifier
                                .fillMaxWidth(0.7f)
                                .height(45.dp)
                                .background(
                                    brush = Brush.linearGradient(
                                        arrayListOf(
                                            theme.primaryColor,
                                            theme.primaryVariant
                                        )
                                    ),
                                    shape = RoundedCornerShape(8.dp)
                                )
                                .clickable { EditMediumActivity.start(null) },
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = "立即添加",
                                    color = theme.onPrimaryColor,
                                    fontSize = 16.sp
                                )
                            }

                        }
                    }
                }) { it ->
                val medium = model.mediums[it]

                // 该媒体是否可用：不可用时点击无反应
                val enabled = medium.isEnabled == 1
                // isEnabled is compared with 1, so 0 or any other value marks the row disabled:
                // darker background, no click action, and a notice in place of the platform and
                // follower details.
                val bgColor = if (enabled) theme.backgroundColor else theme.surfaceColor.darken(0.02f)

                // The shadow comes before the background, so both share the 8dp rounded shape; the
                // outer padding spaces the cards apart and the inner padding spaces the content.
                VCenterRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 6.dp)
                        .shadow(1.dp, RoundedCornerShape(8.dp))
                        .background(bgColor, RoundedCornerShape(8.dp))
                        .padding(16.dp)
                        .clickable {
                            if (enabled) {
                                // Any mode other than this exact string behaves like normal mode.
                                if (mode == "MODE_SELECTOR") {
                                    // The "medium" extra holds fastjson2's JSON of the whole
                                    // medium object; finish then closes this screen so the caller
                                    // receives the RESULT_OK result.
                                    getActivity().apply {
                                        setResult(Activity.RESULT_OK, Intent().apply {
                                            putExtra("medium", JSON.toJSONString(medium))
                                        })
                                        finish()
                                    }
                                } else {
                                    EditMediumActivity.start(medium.id)
                                }
                            }
                        }
                ) {

                    GlideNetworkImage(
                        url = medium.mediumPlatformPic.toCompleteUrl(),
                        modifier = Modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(8.dp))
                    )
                    HSpacer(16.dp)
                    // weight(1f) gives the text column the leftover width, which keeps the arrow
                    // icon at the row's end.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = medium.displayName,
                            color = theme.titleTextColor
                        )
                        VSpacer(2.dp)

                        if (enabled) {
                            VCenterRow {
                                Text(
                                    text = "平台：${medium.mediumPlatformName}",
                                    color = theme.contentTextColor,
                                    fontSize = 13.sp
                                )
                                HSpacer(8.dp)
                                // A 0.5dp by 12dp spacer in tipsTextColor at 85% alpha forms the
                                // divider between platform and follower count.
                                Spacer(
                                    Modifier
                                        .size(0.5.dp, 12.dp)
                                        .background(theme.tipsTextColor.copy(alpha = 0.85f))
                                )
                                HSpacer(8.dp)
                                Text(
                                    text = "粉丝数：${medium.followerCountTypeDesc}",
                                    color = theme.contentTextColor,
                                    fontSize = 13.sp
                                )
                            }
                        } else {
                            Text(
                                text = "当前项目暂不支持在该平台推广",
                                color = theme.primaryColor,
                                fontSize = 13.sp,
                            )
                        }

                    }
                    // The arrow is drawn on every row, disabled ones included.
                    CommonIcon(R.mipmap.right_arrow, Modifier.size(12.dp), theme.tipsTextColor)
                }
            }
        }
    }
}
