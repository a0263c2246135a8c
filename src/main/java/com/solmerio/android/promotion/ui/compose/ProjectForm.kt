/*
 * Renders a form described by a list of items as a column of input widgets, and keeps every answer
 * as a string in model.formData under the item's columnCode. ProjectForm loads formData from
 * initData and copies formInfo.formList into a snapshot list. refreshTab then inserts the sub-form
 * items chosen by each TAB answer. Each widget callback writes its new value into formData and
 * clears that item's entry in model.errorMap, and a snapshotFlow over formData reports every
 * change through onChangeValue. checkError and checkDataFormat check one item's stored string and
 * return FormError(true, message) for the first failed rule, and FormError() otherwise.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alibaba.fastjson2.JSON
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.Global
import com.belneno.common.hasRepeat
import com.solmerio.android.promotion.entity.Medium
import com.solmerio.android.promotion.entity.project.FormInfo
import com.solmerio.android.promotion.entity.project.ProjectFormItem
import com.solmerio.android.promotion.entity.project.ProjectPromotionInfo
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.utils.FormCheck
import com.solmerio.android.promotion.utils.RegexValidator

import java.time.LocalDate

/**
 * Draws one widget per item in formItemList, chosen by columnType, and reads each current value
 * from model.formData. The model's formData must be snapshot state, because both recomposition and
 * the snapshotFlow that feeds onChangeValue depend on Compose seeing writes to it.
 */
@Composable
fun ProjectForm(
    projectId: String,
    formInfo: FormInfo,
    model: ProjectFormModel,
    initData: Map<String, String>? = null,
    onChangeValue: (List<ProjectFormItem>, Map<String, String>) -> Unit
) {
    val theme = LocalTheme.current
    // Kept across recompositions and filled by the first effect; it starts empty, so the first
    // frame draws no items until that effect runs.
    val formItemList = remember { mutableStateListOf<ProjectFormItem>() }

    // Runs on first composition and again whenever initData changes, replacing all answers and
    // items. formData is filled before refreshTab because refreshTab reads each TAB answer to
    // decide which sub-forms to insert; reversing the steps would start the form without the
    // sub-forms of a prefilled tab.
    LaunchedEffect(key1 = initData) {
        model.formData.apply {
            // Clearing first drops answers left from an earlier initData, so a key missing from
            // the new map ends up unset rather than kept.
            clear()
            initData?.let { putAll(it) }
        }
        formItemList.apply {
            clear()
            // A fresh copy of the base items, so sub-form items added by an earlier refreshTab are
            // discarded here.
            addAll(formInfo.formList)
        }
        refreshTab(formItemList, formInfo, model)
    }

    // Keyed on Unit, so it starts once and keeps collecting while ProjectForm stays in the
    // composition; a new initData does not restart it. The collect lambda reads formItemList and
    // formData when it runs, so it reports the current items, not the ones present at launch.
    LaunchedEffect(key1 = Unit) {
        snapshotFlow {
            model.formData.toMap()
        }.collect {
            // Null values, such as a cleared DATE or MEDIUM, are dropped so the callback's map
            // holds only non-null strings; the emitted map is ignored and formData is read again.
            onChangeValue(formItemList.toList(), model.formData.toMap().filterValues { it != null }.mapValues { it.value!! })
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The index is used only to decide whether a spacer follows the item.
        formItemList.forEachIndexed { index, item ->
            val value = model.formData[item.columnCode]
            when {
                item.columnType?.startsWith("#") == true -> {
                    // Hidden items are not rendered
                }


                // TEXT shows read-only text taken from columnWarning and stores no value.
                item.columnType == "TEXT" -> {
                    FormText(
                        title = item.columnName,
                        value = item.columnWarning ?: "",
                        backgroundColor = theme.surfaceColor
                    )
                }

                item.columnType == "INPUT" -> {
                    FormInput(
                        title = item.columnName,
                        value = value ?: "",
                        hint = item.columnPrompt ?: "",
                        warning = item.columnWarning,
                        required = item.isNecessary == 1,
                        inputMaxLength = item.getColumnMaxLength(),
                        rules = item.columnRules,
                        surfaceColor = theme.surfaceColor,
                        errorState = model.errorMap[item.columnCode] ?: FormError()
                    ) {
                        // Text that fails FormCheck.check for columnRules is not stored, so
                        // formData keeps its last accepted value and the error stays shown.
                        if (FormCheck.check(it, item.columnRules)) {
                            model.formData[item.columnCode] = it
                            model.removeError(item.columnCode)
                        }
                    }
                }

                item.columnType == "TEXTAREA" -> {
                    FormTextArea(
                        title = item.columnName,
                        value = value ?: "",
                        placeholders = item.columnPrompt ?: "",
                        hint = item.columnWarning,
                        required = item.isNecessary == 1,
                        maxLength = item.getColumnMaxLength(),
                        background = theme.surfaceColor,
                        error = model.errorMap[item.columnCode] ?: FormError()
                    ) {
                        // Unlike INPUT, the text first goes through FormCheck.extract for the
                        // item's columnRules, and only the extracted text is checked and stored.
                        val extracted = FormCheck.extract(it, item.columnRules)
                        if (FormCheck.check(extracted, item.columnRules)) {
                            model.formData[item.columnCode] = extracted
                            model.removeError(item.columnCode)
                        }
                    }
                }

                item.columnType == "KEYWORD" -> {
                    // A KEYWORD answer is a JSON array of strings; a null value or text that fails
                    // to parse shows as an empty list instead of throwing.
                    val keywordsList = kotlin.runCatching {
                        JSON.parseArray(value)?.toJavaList(String::class.java)
                    }.getOrNull() ?: arrayListOf()
                    FormKeyword(
                        title = item.columnName,
                        keywords = keywordsList,
                        placeholders = item.columnPrompt ?: "",
                        subtitle = item.columnWarning,
                        required = item.isNecessary == 1,
                        background = theme.surfaceColor,
                        error = model.errorMap[item.columnCode] ?: FormError()
                    ) {
                        // The whole keyword list is written back as one JSON string, the same form
                        // that is parsed above.
                        model.formData[item.columnCode] = JSON.toJSONString(it)
                        model.removeError(item.columnCode)
                    }
                }

                item.columnType == "SELECT" || item.columnType == "RADIO" -> {
                    val optionList = kotlin.runCatching {
                        // columnOption holds the choices as a JSON array of strings; if it is
                        // missing or malformed, the selector has no items.
                        JSON.parseArray(item.columnOption).toJavaList(String::class.java)
                    }.getOrNull() ?: arrayListOf()

                    // index is the position of the first option equal to the stored value, or null
                    // when there is no value or it matches no option. Example: options ["抖音","快手"]
                    // with the value "快手" give index 1.
                    FormTextSelector(
                        title = item.columnName,
                        index = optionList.find { it == value }?.let { optionList.indexOf(it) },
                        items = optionList,
                        placeholder = item.columnPrompt ?: "请选择",
                        hint = item.columnWarning,
                        required = item.isNecessary == 1,
                        background = theme.surfaceColor,
                        error = model.errorMap[item.columnCode] ?: FormError()
                    ) {
                        // A null or out-of-range index leaves the stored value unchanged, but the
                        // error is still cleared.
                        if (it != null && optionList.size>it) model.formData[item.columnCode] = optionList[it]
                        model.removeError(item.columnCode)
                    }
                }

                // TAB is drawn like SELECT, but its answer also decides which sub-form items
                // follow it, so a new choice must rebuild the list.
                item.columnType == "TAB" -> {
                    val optionList = kotlin.runCatching {
                        JSON.parseArray(item.columnOption).toJavaList(String::class.java)
                    }.getOrNull() ?: arrayListOf()

                    FormTextSelector(
                        title = item.columnName,
                        index = optionList.find { it == value }?.let { optionList.indexOf(it) },
                        items = optionList,
                        placeholder = item.columnPrompt ?: "请选择",
                        hint = item.columnWarning,
                        required = item.isNecessary == 1,
                        background = theme.surfaceColor,
                        error = model.errorMap[item.columnCode] ?: FormError()
                    ) {
                        if (it != null && optionList.size > it) {
                            model.formData[item.columnCode] = optionList[it]
                        }
                        // Called after the write so refreshTab sees the new choice: it removes the
                        // sub-forms and answers of all earlier TAB choices and inserts the groups
                        // for the current answers.
                        refreshTab(formItemList, formInfo, model)
                        model.removeError(item.columnCode)
                    }
                }

                item.columnType == "LABEL" -> {
                    // LABEL stores its labels as a JSON array string, or as an empty string when
                    // there are none; an empty value or a parse failure gives an empty list.
                    val labelList = kotlin.runCatching {
                        JSON.parseArray(value).toJavaList(String::class.java)
                    }.getOrNull() ?: arrayListOf()

                    FormLabel(
                        title = item.columnName,
                        placeholders = item.columnPrompt ?: "请输入...",
                        labels = labelList,
                        subtitle = item.columnWarning,
                        required = item.isNecessary == 1,
                        background = theme.surfaceColor,
                        error = model.errorMap[item.columnCode] ?: FormError(),
                        updateField = { newText ->
                            val maxLen = when (item.columnRules) {
                                // Caps typed text by rule: rule 1 allows 200 characters, rule 8
                                // allows 11, and other rules have no cap. Text longer than the cap
                                // is ignored, not cut short.
                                1 -> 200
                                8 -> 11
                                else -> Int.MAX_VALUE
                            }
                            if (newText.text.length <= maxLen) {
                                // The text goes through FormCheck.extract and then
                                // FormCheck.check. Only text that passes replaces the field's
                                // value, and copy keeps the other fields of newText.
                                val extractNumber = FormCheck.extract(newText.text, item.columnRules)
                                if (FormCheck.check(
                                        extractNumber,
                                        item.columnRules
                                    )
                                ) {
                                    this.value = newText.copy(text = extractNumber)
                                }
                            }
                        },
                        filter = {
                            var result = true
                            when (item.columnRules) {
                                // The filter decides whether a typed entry may become a label. For
                                // rules 6, 7 and 8, an entry that fails shows a toast and is
                                // refused; every other rule accepts the entry.
                                6 -> { //链接
                                    if (!RegexValidator.isHttpLink(it)) {
                                        showToast("请输入正确的链接格式")
                                        result = false
                                    }
                                }

                                7 -> { //邮箱
                                    if (!RegexValidator.isEmail(it)) {
                                        showToast("请输入正确的邮箱格式")
                                        result = false
                                    }
                                }

                                8 -> { //手机号
                                    if (!RegexValidator.isChinesePhoneNumber(it)) {
                                        showToast("请输入正确的手机号格式")
                                        result = false
                                    }
                                }
                            }
                            result
                        },
                        onValueChange = {
                            if (it.isEmpty()) {
                                // An empty list is saved as "" rather than "[]", so the
                                // isNullOrEmpty required check in checkError still treats the
                                // field as unanswered.
                                model.formData[item.columnCode] = ""
                            } else {
                                model.formData[item.columnCode] = JSON.toJSONString(it)
                            }
                            model.removeError(item.columnCode)
                        }
                    )
                }

                item.columnType == "MULTI_SELECT" || item.columnType == "CHECKBOX" -> {
                    val optionList = kotlin.runCatching {
                        JSON.parseArray(item.columnOption).toJavaList(String::class.java)
                    }.getOrNull() ?: arrayListOf()
                    // The stored answer is option text joined by commas. initList keeps option
                    // order, not stored order: options ["a","b","c"] with the value "c,a" give
                    // initList ["a","c"] and selectedIndex [0, 2]. Stored entries that match no
                    // option are dropped.
                    val valueArray = value?.split(",") ?: listOf()
                    val initList = optionList.filter { it in valueArray }
                    FormMultipleSelector(
                        title = item.columnName,
                        items = optionList,
                        selectedIndex = initList.map { d -> optionList.indexOf(d) },
                        hint = item.columnWarning,
                        required = item.isNecessary == 1,
                        maxCount = item.getColumnMaxLength(),
                        backgroundColor = theme.surfaceColor,
                        error = model.errorMap[item.columnCode] ?: FormError()
                    ) { i ->
                        val valueString = i?.joinToString(","){ optionList[it] } ?: ""
                        // Selected indices map back to option text joined by commas, and a null
                        // selection stores "", which checkError treats as empty.
                        model.formData[item.columnCode] = valueString
                        model.removeError(item.columnCode)
                    }
                }

                item.columnType == "DATE" -> {

                    // The stored date is ISO-8601 text, the form that LocalDate.parse reads and
                    // LocalDate.toString writes, so a chosen date round-trips; a cleared date is
                    // stored as null.
                    FormDateSelector(
                        title = item.columnName,
                        selected = value?.let { LocalDate.parse(it) } ,
                        required = item.isNecessary == 1,
                        backgroundColor = theme.surfaceColor,
                        error = model.errorMap[item.columnCode] ?: FormError()
                    ) {
                        model.formData[item.columnCode] = it?.toString()
                        model.removeError(item.columnCode)
                    }
                }

                item.columnType == "MEDIUM" -> {
                    // A MEDIUM answer is a Medium serialized as a JSON object; a null answer gives
                    // a null medium, and a null selection stores null again.
                    val medium = value?.let { JSON.parseObject(it) }?.toJavaObject(Medium::class.java)
                    FormMediumSelector(
                        item.columnName,
                        medium,
                        item.columnWarning,
                        item.isNecessary == 1,
                        projectId,
                        theme.surfaceColor,
                        model.errorMap[item.columnCode] ?: FormError()
                    ) {
                        model.formData[item.columnCode] = it?.let { selected -> JSON.toJSONString(selected) }
                        model.removeError(item.columnCode)
                    }
                }

                // UNKNOWN and any columnType not matched above show the same update prompt and
                // store nothing.
                item.columnType == "UNKNOWN" -> {
                    Text("未知表单类型，请更新APP版本。")
                }

                item.columnType == "CITY" -> {
                    // The stored value is passed as pcas and the columnWarning text as value;
                    // limit comes from getColumnMaxLength.
                    FormCitySelector(
                        title = item.columnName,
                        pcas = value,
                        value = item.columnWarning,
                        required = item.isNecessary == 1,
                        limit = item.getColumnMaxLength(),
                        backgroundColor = theme.surfaceColor,
                        error = model.errorMap[item.columnCode] ?: FormError()
                    ) {
                        model.formData[item.columnCode] = it
                        model.removeError(item.columnCode)
                    }
                }

                item.columnType == "FILE" -> {
                    FormFileSelector(
                        title = item.columnName,
                        value = item.columnWarning,
                        initFilePath = value,
                        required = item.isNecessary == 1,
                        backgroundColor = theme.surfaceColor,
                        error = model.errorMap[item.columnCode] ?: FormError()
                    ) {
                        model.formData[item.columnCode] = it
                        model.removeError(item.columnCode)
                    }
                }

                item.columnType == "IMAGE" -> {
                    FormImageSelector(
                        title = item.columnName,
                        desc = item.columnWarning,
                        initImagePath = value,
                        required = item.isNecessary == 1,
                        backgroundColor = theme.surfaceColor,
                        error = model.errorMap[item.columnCode] ?: FormError()
                    ) {
                        // A null image result leaves the stored path as it was, but the error is
                        // still cleared.
                        if (it != null) {
                            model.formData[item.columnCode] = it
                        }
                        model.removeError(item.columnCode)
                    }
                }

                else -> {
                    Text("未知表单类型，请更新APP版本。")
                }
            }
            // A spacer follows each item except a hidden one and the one at the last index.
            if (item.columnType?.startsWith("#") != true && index < formItemList.size - 1) {
                VSpacer(height = 16.dp)
            }

        }

    }

}

/**
 * Rebuilds the TAB-dependent part of list. It first removes every item flagged localSubForms and
 * erases its answer from formData. Then, for each TAB item in info.formList that has an answer, it
 * inserts the matching group from info.formListMap right after that item. Only TAB items in
 * info.formList are examined, so a TAB inside a sub-form never expands sub-forms of its own.
 */
private fun refreshTab(
    list: SnapshotStateList<ProjectFormItem>,
    info: FormInfo,
    model: ProjectFormModel
) {
    // Items are collected first and removed after the loop, because removing from list while
    // forEach walks it would change the list during the iteration.
    val deleteList = arrayListOf<ProjectFormItem>()
    list.forEach {
        if (it.localSubForms) {
            model.formData.remove(it.columnCode)
            deleteList.add(it)
        }
    }
    //移除
    list.removeAll(deleteList)
    //刷新
    info.formList.filter { it.columnType == "TAB" }.forEach { item ->
        model.formData[item.columnCode]?.let {
            // Sub-form groups are keyed by the TAB code and its answer: a TAB "T" answered "A"
            // looks up "T_A".
            val columnCode = "${item.columnCode}_${it}"
            info.formListMap?.get(columnCode)?.let {
                it.forEach {
                    // The flag marks these items so the next refreshTab removes them and their
                    // answers.
                    it.localSubForms = true
                }
                // Inserted just after the TAB item. Answers of removed sub-forms were deleted
                // above, so switching away and back shows the group empty.
                list.addAll(list.indexOf(item) + 1, it)
            }
        }
    }
}



/**
 * Preview with one INPUT and one SELECT item. Global.init is called with the preview context
 * before ProjectForm draws, and a ProjectPromotionInfo serves as the FormInfo.
 */
@Preview
@Composable
fun UI() {
    Global.init(LocalContext.current)
    val form = arrayListOf<ProjectFormItem>().apply {
        add(
            ProjectFormItem().apply {
                id = 3150
                isBackfillSign = 1
                isNecessary = 1
                isUnique = 1
                columnCode = "OLyeb"
                columnName = "猫吖壁纸ID"
                columnType = "INPUT"
                columnPrompt = "请输入ID"
                columnWarning = null
                columnOption = null
                columnRules = 4
                columnLength = "200,4"
            }
        )

        add(
            ProjectFormItem().apply {
                id = 3151
                isBackfillSign = 0
                isNecessary = 1
                isUnique = 1
                columnCode = "OMmEp"
                columnName = "推广平台"
                columnType = "SELECT"
                columnPrompt = "请选择"
                columnWarning = null
                columnOption = "[\"抖音\", \"快手\"]"
                columnRules = 4
                columnLength = "200,4"
            }
        )
    }

    // Remembered so that recompositions of the preview keep the same answers.
    val model = remember {
        ProjectFormModel()
    }

    ProjectForm(
        "68",
        ProjectPromotionInfo().apply {
            formList = form
        },
        model,
        null
    ) { _, _ ->

    }
}

/**
 * Checks only non-empty values and leaves the required check to the caller: first the length
 * bounds from getColumnMinAndMaxLength, then the format for rules 6, 7 and 8. With bounds (4,
 * 200), "abc" fails the minimum and is rejected before any format check.
 */
private fun checkDataFormat(value: String?, item: ProjectFormItem): FormError {
    if (!value.isNullOrEmpty()) {
        val minAndMax = item.getColumnMinAndMaxLength()
        if (value.length < minAndMax.first) {
            return FormError(true, "请输入至少${minAndMax.first}个字符")
        }
        if (value.length > minAndMax.second) {
            return FormError(true, "请输入不超过${minAndMax.second}个字符")
        }
        // Rules other than 6, 7 and 8 add no format check.
        when (item.columnRules) {
            6 -> { //链接
                if (!RegexValidator.isHttpLink(value)) {
                    return FormError(true, "链接格式不正确")
                }
            }

            7 -> { //邮箱
                if (!RegexValidator.isEmail(value)) {
                    return FormError(true, "邮箱格式不正确")
                }
            }

            8 -> { //手机号
                if (!RegexValidator.isChinesePhoneNumber(value)) {
                    return FormError(true, "手机号格式不正确")
                }
            }
        }
    }
    return FormError()
}

/**
 * Picks checks by columnType and returns the first failure. INPUT and TEXTAREA add length and
 * format checks, the multi-choice types and CITY add count checks, KEYWORD checks entries only
 * when required, TEXT never fails, and every other type gets only the required check.
 */
internal fun checkError(formItem: ProjectFormItem, value: String?): FormError {
    when (formItem.columnType) {
        "INPUT", "TEXTAREA" -> {
            if (formItem.isNecessary == 1 && value.isNullOrEmpty()) {
                return FormError(true, "${formItem.columnName}为必填项。")
            }
            return checkDataFormat(value, formItem)
        }

        "CHECKBOX", "MULTI_SELECT", "CITY" -> {
            if (formItem.isNecessary == 1 && value.isNullOrEmpty()) {
                return FormError(true, "${formItem.columnName}为必填项。")
            }
            // A missing or empty value skips the count checks. Selections are counted by splitting
            // on ",", so "a,b,c" counts as 3.
            if (!value.isNullOrEmpty()) {
                // Example with bounds 1 and 3: "a,b,c,d" splits into 4 entries and fails the
                // maximum.
                val list = value.split(',')
                val columnMinLength = formItem.getColumnMinLength()
                val columnMaxLength = formItem.getColumnMaxLength()
                if (list.size < columnMinLength) {
                    return FormError(true, "${formItem.columnName}至少选择${columnMinLength}项。")
                }
                if (list.size > columnMaxLength) {
                    return FormError(true, "${formItem.columnName}最多选择${columnMaxLength}项。")
                }
            }
        }

        "KEYWORD" -> {
            // A KEYWORD that is not required is not checked at all, even when it has blank
            // entries.
            if (formItem.isNecessary == 1) {
                if (value.isNullOrEmpty()) {
                    return FormError(true, "${formItem.columnName}为必填项。")
                }
                val list = JSON.parseArray(value)?.toJavaList(String::class.java)
                list?.forEachIndexed { index, keyword ->
                    if (keyword.isNullOrEmpty()) {
                        // Reports the first blank keyword by its 1-based position, so an empty
                        // second entry reads as item 2.
                        return FormError(true, "${formItem.columnName}第${index + 1}项未填写。")
                    }
                }
                // Runs only after every entry has been found non-blank.
                if (list != null && list.hasRepeat()) {
                    return FormError(true, "关键字重复！")
                }
            }
        }

        "TEXT" -> {
        }

        else -> {
            // Hidden items never fail, even when marked required.
            if (formItem.columnType?.startsWith("#") == true) {
                return FormError()
            }
            // SELECT, RADIO, TAB, LABEL, DATE, MEDIUM, FILE and IMAGE land here and get only the
            // required check.
            if (formItem.isNecessary == 1 && value.isNullOrEmpty()) {
                return FormError(true, "${formItem.columnName}为必填项。")
            }
        }
    }
    // Reached when every check for the type passed, and always for TEXT.
    return FormError()
}
