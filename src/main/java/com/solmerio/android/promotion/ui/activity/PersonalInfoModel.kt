/*
 * Keeps the form state for a personal-information screen: three dictionary option lists, the
 * chosen city, and the other choices stored as indices into those lists.
 * getPersonalInformationInfo asks for the three dictionary types first, then fetches the saved
 * info on IO and maps its codes back to list indices. submitPersonalInformation validates with
 * check, turns the indices back into codes, and calls update if saved info was loaded, or add if
 * it was not. The stored indices only stay correct while the dictionary lists keep the same order
 * between load and submit.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf

import com.solmerio.android.promotion.entity.PersonalInfo
import com.solmerio.android.promotion.enums.DictType
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.manager.DictManager
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

class PersonalInfoModel : UserAPIViewModel() {

    //群体列表
    val userGroup = DictManager.getDictList(DictType.USER_PERSONAL_INFORMATION_GROUP)

    //项目列表
    val userProjects =
        DictManager.getDictList(DictType.USER_PERSONAL_INFORMATION_PROJECTS)

    //能力列表
    val userControl =
        DictManager.getDictList(DictType.USER_PERSONAL_INFORMATION_CONTROL_ABILITY)

    //地区
    val selectedCity = mutableStateOf<String?>(null)

    //群体
    val selectedGroup = mutableStateListOf<Int>()

    //项目
    val selectedProjects = mutableStateListOf<Int>()

    //能力
    val selectedControl = mutableStateOf<Int?>(null)

    //旧信息
    val personalInfo = mutableStateOf<PersonalInfo?>(null)

    /**
     * 检查提交
     */
    fun check(): Boolean {
        // Fields are checked in form order and the first empty one ends the check, so only one
        // toast shows; with both city and group empty, only the city message appears.
        return if (selectedCity.value.isNullOrEmpty()) {
            showToast("请选择做单城市")
            false
        } else if (selectedGroup.isEmpty()) {
            showToast("请选择用户群体")
            false
        } else if (selectedProjects.isEmpty()) {
            showToast("请选择擅长项目")
            false
        } else if (selectedControl.value == null) {
            showToast("请选择用户把控")
            false
        } else {
            true
        }
    }

    /**
     * 请求个人信息
     */
    fun getPersonalInformationInfo() {
        // The info request is made inside the callback given to loadBatchDict, so the
        // code-to-index lookups below run only once that callback is invoked for the three
        // dictionary types.
        DictManager.loadBatchDict(
            arrayListOf(
                DictType.USER_PERSONAL_INFORMATION_GROUP,
                DictType.USER_PERSONAL_INFORMATION_PROJECTS,
                DictType.USER_PERSONAL_INFORMATION_CONTROL_ABILITY
            )
        ) {
            withIO {
                api.getPersonalInformationInfo().apply {
                    if (isSuccess) {
                        data?.let {
                            // A non-null personalInfo is what later makes submit call update
                            // instead of add.
                            personalInfo.value = it
                            selectedCity.value = it.city
                            if (it.userGroupCodes.isNotEmpty()) {
                                // Each saved code is matched by code to a dictionary entry and
                                // that entry's index is appended; with saved codes [a, c] and
                                // dictionary codes [a, b, c], the result is [0, 2]. Codes with no
                                // match are skipped.
                                it.userGroupCodes.forEach { code ->
                                    userGroup.firstOrNull { item ->
                                        item.code == code
                                    }?.let { group ->
                                        selectedGroup.add(userGroup.indexOf(group))
                                    }
                                }
                            }
                            if (it.proficientProjectCodes.isNotEmpty()) {
                                it.proficientProjectCodes.forEach { code ->
                                    userProjects.firstOrNull { item ->
                                        item.code == code
                                    }?.let { pro ->
                                        selectedProjects.add(userProjects.indexOf(pro))
                                    }
                                }
                            }
                            // If the saved control code matches no entry, selectedControl stays
                            // null and check will block submit until a choice is made.
                            userControl.firstOrNull { item ->
                                item.code == it.controlAbilityCode
                            }?.let { con ->
                                selectedControl.value = userControl.indexOf(con)
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * 提交个人信息
     */
    fun submitPersonalInformation() {
        if (check()) {
            val dialog = showLoading()
            withIO({
                // The non-null assertion relies on check having just confirmed that a city is set.
                val city = selectedCity.value!!
                // Indices are turned back into dictionary codes, so each index must still be
                // within the current userGroup list.
                val userGroups = selectedGroup.map {
                    userGroup[it].code
                }
                val projects = selectedProjects.map {
                    userProjects[it].code
                }
                // selectedControl is non-null here because check passed.
                val control = userControl[selectedControl.value!!].code
                val info = PersonalInfo(city, userGroups, projects, control)
                // The saved info loaded earlier decides the endpoint, so a first-time user is
                // added and a returning user is updated.
                val request = if (personalInfo.value != null) {
                    api.updatePersonalInformation(info)
                } else {
                    api.addPersonalInformation(info)
                }
                // Dismissing the dialog, toasts and closing the screen are done on the main
                // thread.
                withMain {
                    dialog.dismiss()
                    if (request.isSuccess) {
                        showToast("个人信息已提交")
                        // On success the hosting activity is closed.
                        getActivity().finish()
                    } else {
                        // On failure the screen stays open and the server message is shown.
                        showInfoDialog(request.message)
                    }

                }
            }, {
                // This error lambda handles exceptions thrown in the block: it closes the loading
                // dialog and shows the exception message.
                dialog.dismiss()
                showInfoDialog(it.message)
            })
        }
    }

    /**
     * 修改个人信息
     */
    fun updatePersonalInformation() {

    }
}
