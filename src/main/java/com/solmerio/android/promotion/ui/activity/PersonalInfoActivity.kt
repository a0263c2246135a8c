/*
 * Shows a personal-information form whose fields all read from and write back to the single
 * PersonalInfoModel held by the activity. On data init the model is asked to load existing
 * information. The composable renders a title bar, a city selector, two multi-selectors each given
 * a maxCount of 2, and a single-choice selector, and every callback stores its pick into the
 * model. A button pinned to the bottom then calls the model's submit, so the form keeps no
 * selection state of its own.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VSpacer
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.FormCitySelector
import com.solmerio.android.promotion.ui.compose.FormMultipleSelector
import com.solmerio.android.promotion.ui.compose.FormTextSelector

class PersonalInfoActivity : SuperActivity() {

    /**
     * Created with the activity instance, so the same model is shared by the initial load, the
     * form callbacks and the submit, and its selections live as long as this activity object.
     */
    private val model = PersonalInfoModel()

    override fun onInitEvent() {

    }

    override fun onInitData() {
        // Only starts the model's load; anything it fills in reaches the form through the same
        // model fields the selectors read.
        model.getPersonalInformationInfo()
    }

    @Composable
    override fun ContentUI() {
        // 主页容器
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // 整个页面的布局
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                AppTitleBar(title = "个人信息")

                HCenterColumns(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp)
                ) {
                    VSpacer(height = 16.dp)
                    // 做单城市
                    FormCitySelector(
                        title = "做单城市",
                        value = model.selectedCity.value,
                        onSelected = { city ->
                            model.selectedCity.value = city
                        }
                    )
                    VSpacer(height = 8.dp)
                    // The model's list is replaced wholesale on each pick: cleared, then refilled
                    // from the callback, so a null result leaves it empty. selectedIndex receives
                    // a toList copy, not the live list.
                    FormMultipleSelector(
                        title = "用户群体",
                        items = model.userGroup.map { it.value },
                        selectedIndex = model.selectedGroup.toList(),
                        maxCount = 2,
                        onSelected = { selectedGroup ->
                            model.selectedGroup.clear()
                            selectedGroup?.let { model.selectedGroup.addAll(it) }
                        }
                    )

                    VSpacer(height = 8.dp)

                    FormMultipleSelector(
                        title = "擅长项目",
                        items = model.userProjects.map { it.value },
                        selectedIndex = model.selectedProjects.toList(),
                        maxCount = 2,
                        onSelected = { selectedProject ->
                            model.selectedProjects.clear()
                            selectedProject?.let { model.selectedProjects.addAll(it) }
                        }
                    )

                    VSpacer(height = 8.dp)

                    // Single choice: both the shown index and the callback go through
                    // selectedControl.value, unlike the list-backed selectors above.
                    FormTextSelector(
                        title = "对用户把控",
                        index = model.selectedControl.value,
                        items = model.userControl.map { it.value },
                        onSelected = {
                            // 对用户把控
                            model.selectedControl.value = it
                        },
                    )

                }
            }
            // Second child of the outer Box, aligned bottom-centre and drawn after the column, so
            // the submit button sits over the form's lower edge.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                ThemeButton(
                    label = "提交信息",
                    onClick = {
                        model.submitPersonalInformation()
                    }
                )
            }

        }
    }
}
