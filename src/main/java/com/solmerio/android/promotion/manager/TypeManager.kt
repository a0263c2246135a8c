/*
 * Caches three lookup lists (project types, channels, course types) in a singleton, backed by
 * Compose state lists and exposed only as read-only views. Each loader skips the network when its
 * list is already filled. Otherwise it fetches on the IO path and replaces the list on the main
 * thread. It calls onComp in every branch, including the second block passed to withIO.
 */
package com.solmerio.android.promotion.manager

import androidx.compose.runtime.mutableStateListOf
import com.solmerio.android.promotion.entity.CourseType
import com.solmerio.android.promotion.entity.project.ProjectChannel
import com.solmerio.android.promotion.entity.project.ProjectType
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel

object TypeManager : ProjectAPIViewModel() {

    private val _types = mutableStateListOf<ProjectType>()
    val types: List<ProjectType>
        get() = _types
    private val _channelList = mutableStateListOf<ProjectChannel>()
    val channelList: List<ProjectChannel>
        get() = _channelList
    private val _courseTypeList = mutableStateListOf<CourseType>()
    val courseTypeList: List<CourseType>
        get() = _courseTypeList

    fun getCourseTypeList(onComp: () -> Unit = {}) {
        // A non-empty list counts as cached. An unsuccessful response leaves it empty, so the next
        // call fetches again.
        if (courseTypeList.isNotEmpty()) {
            onComp()
            return
        }
        withIO({
            val response = api.getCourseTypeList()
            withMain {
                if (response.isSuccess()) {
                    response.data?.let {
                        // Clearing before adding keeps overlapping calls, which both passed the
                        // empty check, from doubling the entries.
                        _courseTypeList.clear()
                        _courseTypeList.addAll(it)
                    }
                }
                onComp()
            }
        }, {
            onComp()
        })
    }

    fun loadChannelList(onComp: () -> Unit = {}) {
        if (channelList.isNotEmpty()) {
            onComp()
            return
        }

        withIO({
            val response = api.getProjectChannelList()
            withMain {
                if (response.isSuccess()) {
                    _channelList.clear()
                    // The placeholder with a null id always goes first. If data is null, the list
                    // holds only this entry, so later calls still skip the fetch.
                    _channelList.add(ProjectChannel().apply {
                        this.id = null
                        this.name = "不限"
                    })
                    response.data?.let {
                        _channelList.addAll(it)
                    }
                }
                onComp()
            }
        }, {
            onComp()
        })
    }

    fun loadProjectTypes(onComp: () -> Unit = {}) {
        if (types.isNotEmpty()) {
            onComp()
            return
        }
        withIO({
            val response = api.getProjectTypes(1, null)
            withMain {
                if (response.isSuccess()) {
                    _types.clear()
                    // The name-only entry leads the list, ahead of the fetched types, as with
                    // channels.
                    _types.add(ProjectType(name = "全部"))
                    response.data?.let {
                        _types.addAll(it)
                    }
                }
                onComp()
            }
        }, {
            onComp()
        })
    }
}
