/*
 * Keeps the home page's paged project list and its menus in Compose state lists for the UI.
 * getHomePage fetches a page in the background, then on the main thread records it, sets hasMore
 * and merges records by id. loadMenus shows cached menus first, then replaces them with the
 * server's and rewrites the cache.
 */
package com.solmerio.android.promotion.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.alibaba.fastjson2.JSON
import com.belneno.common.Global
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.entity.HomeMenu
import com.solmerio.android.promotion.entity.project.ProjectBasicInfo

class HomePageModel : ProjectAPIViewModel() {
  /**
   * Last page loaded successfully; it only advances on success, so a failed load-more asks for the
   * same page again.
   */
  private val current = mutableIntStateOf(1)
  val list = mutableStateListOf<ProjectBasicInfo>()
  val menus = mutableStateListOf<HomeMenu>()
  var hasMore by mutableStateOf(true)

  fun getHomePage(refresh: Boolean = true, onComp: () -> Unit = {}) {
    val page = if (refresh) 1 else current.intValue + 1
    withIO({
      val response = api.homePage(page, pageSize, Core.isLogin())
      withMain {
        if (response.isSuccess) {
          current.intValue = page
          // A full page means more may follow; null records compare as null and give false.
          hasMore = response.data?.records?.size == pageSize
          if (refresh) {
            list.clear()
          }
          // Existing order is kept and entries whose id reappears are replaced: list [1,2,3] plus
          // records [3,4] gives [1,2,3 new,4].
          response.data?.records?.let {
            // merge by id so that already loaded items are replaced by newer ones
            val merged =
                list
                    .associateBy { item -> item.id }
                    .toMutableMap()
                    .apply {
                      it.forEach { item -> put(item.id, item) }
                    }
            list.clear()
            list.addAll(merged.values)
          }
        }
        onComp()
      }
    }) {
      // Error path, so callers still get onComp when the request throws.
      onComp()
    }
  }

  fun loadMenus() {
    val maKey = "HOME_MENUS"
    withIO {
      runCatching {
        // A cache miss or parse failure yields null and leaves menus unchanged.
        JSON.parseArray(Global.getCache(maKey, String::class.java)).toJavaList(HomeMenu::class.java)
      }.getOrNull()?.let {
        menus.clear()
        menus.addAll(it)
      }
      val response = api.getAllMenus()
      if (response.isSuccess) {
        response.data?.run {
          Global.putCache(maKey, JSON.toJSONString(this))
          withMain {
            menus.clear()
            menus.addAll(this)
          }
        }
      }
    }
  }
}
