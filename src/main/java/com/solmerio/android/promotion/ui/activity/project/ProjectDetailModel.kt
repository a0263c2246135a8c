/*
 * Holds the Compose state for a project detail screen and fills it through the api of
 * ProjectAPIViewModel. getProjectDetails first loads the PROJECT_INFO_MODULE_TYPE dictionary. It
 * then fetches the project on an IO coroutine and flags each notice read or unread from the local
 * read-record table. On the main thread it builds tabs from the module keys and publishes the
 * project. showNoticeDialog opens a dialog over those notices, and when the dialog is dismissed
 * refreshRead rescans the read records to update hasUnRead. Set id before calling either fetch,
 * since both requests send its current value.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import com.belneno.baseui.theme.Theme
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.database.ZctDB
import com.solmerio.android.promotion.entity.Dict
import com.solmerio.android.promotion.entity.project.ProjectHomeDetails
import com.solmerio.android.promotion.entity.project.ProjectStatisticsDetails
import com.solmerio.android.promotion.enums.DictType
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.manager.DictManager
import com.solmerio.android.promotion.ui.dialog.ProjectNoticeDialog
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProjectDetailModel:ProjectAPIViewModel() {
    val project = mutableStateOf<ProjectHomeDetails?>(null)
    val statisticsDetails =  mutableStateOf<ProjectStatisticsDetails?>(null)
    val id = mutableStateOf("")
    val tabs = mutableStateListOf<Dict>()
    val top =  mutableStateOf(0.dp)
    val isSticky = mutableStateOf(false)
    val tabHeight = 42.dp
    var selected = mutableIntStateOf(0)
    var pagerState:PagerState?=null
    val scrollState = ScrollState(0)
    val theme: MutableState<Theme?> = mutableStateOf(null)
    val hasUnRead = mutableStateOf(false)
    /**
     * onComp runs after a handled response, whether that response succeeded or failed, and also
     * from the error callback of withIO.
     */
    fun getProjectDetails(onComp:()->Unit = {}) {
         DictManager.loadBatchDict(arrayListOf(DictType.PROJECT_INFO_MODULE_TYPE)){
             withIO({
                 val dResp = api.homeDetails(id.value)
                 // A database failure here is swallowed, so the response is still published; any
                 // notices not yet updated keep the isRead value that came from the server.
                 try {
                     dResp.data?.noticeList?.entries?.forEach { entry ->
                         val list = entry.value
                         list.forEach {
                             val nId = it.id ?: return@forEach
                             // Notices without an id are skipped and keep their server isRead
                             // value.
                             it.isRead = if (ZctDB.db.readRecordDao().exists(1, nId) > 0) 1 else 0
                         }
                     }
                 } catch (_:Throwable){

                 }
                 withMain {
                     if (dResp.isSuccess) {
                         dResp.data?.let {
                             tabs.clear()
                             val temps = DictManager.getDictList(DictType.PROJECT_INFO_MODULE_TYPE)
                             // Only module keys that match a dictionary code become tabs, in map
                             // iteration order. For example, keys A, B and X with dictionaries
                             // only for A and B give two tabs.
                             it.moduleInfoList?.forEach{(key,_)->
                                 val dd = temps.find { dict->
                                     dict.code == key
                                 }
                                 dd?.let { d->
                                     tabs.add(d)
                                 }
                             }
                         }

                         // sortBy is stable, so tabs with an equal sort value keep the module map
                         // order.
                         if (tabs.size>1){
                             tabs.sortBy {
                                 it.sort
                             }
                         }
                         // A successful response with null data leaves the old tabs in place but
                         // still sets project to null.
                         project.value = dResp.data
                     } else {
                         showInfoDialog(dResp.message)
                     }
                     onComp()
                 }

             },{
                 onComp()
                    showInfoDialog(it.message)
             })

         }
    }

    /**
     * hasUnRead is cleared at once. It is set back to true only if the scan finds a notice with an
     * id and no read record; if no project is loaded, it stays false.
     */
    fun refreshRead(){
        hasUnRead.value = false
        withIO {
            val notices = project.value?.noticeList ?:return@withIO
            var isUnRead = false
            kotlin.run {
                notices.entries.forEach { entry ->
                    val list = entry.value
                    list.forEach {
                        val nId = it.id ?: return@forEach
                        if (ZctDB.db.readRecordDao().exists(1, nId) < 1){
                            isUnRead = true
                            // Leaves the whole nested scan at the first unread notice, since one
                            // is enough.
                            return@run
                        }
                    }

                }
            }
            if (isUnRead){
                withContext(Dispatchers.Main) {
                    hasUnRead.value = true
                }
            }

        }
    }

    fun showNoticeDialog(){
        val topic = ZxActivityTool.currentActivity()
        // An empty map is passed when no project is loaded, so the dialog still opens.
        val notices = project.value?.noticeList ?: hashMapOf()
        val dlg = ProjectNoticeDialog(topic, notices)
        dlg.setOnDismissListener {
            refreshRead()
        }
        // The start position depends on which notice-list key is present: key 3 gives 2, otherwise
        // key 1 gives 0, otherwise key 2 gives 1. With none of these keys it stays 2.
        var position = 2
        if (project.value?.noticeList?.get(3) != null){
            position = 2
        }else if(project.value?.noticeList?.get(1) != null){
            position = 0
        } else if(project.value?.noticeList?.get(2) != null){
            position = 1
        }

        dlg.show(position)
    }


    /**
     * The response status is not checked, so a failed call sets statisticsDetails to whatever data
     * it carries, which may be null.
     */
    fun getStatisticsDetails() {
        withIO {
            val resp = api.statisticsDetails(id.value)
            withMain {
                statisticsDetails.value = resp.data
            }
        }
    }
}
