/*
 * Collects upload outcomes by key. put writes under a lock on the map, while the success check,
 * both counters and the lookups read it without that lock.
 */
package com.solmerio.android.promotion.manager

class BatchResult {
    private val map = HashMap<String, BatchItem>()

    /**
     * 是否全部上传成功
     */
    fun isSuccess(): Boolean {
        // Returns false at the first failed item. An empty result counts as all successful because
        // the loop never runs.
        map.forEach { entry ->
            if (!entry.value.isSuccess) {
                return false
            }
        }
        return true
    }

    /**
     * 失败个数
     */
    fun failCount(): Int {
        var count = 0
        map.forEach { entry ->
            if (!entry.value.isSuccess) {
                count++
            }
        }
        return count
    }

    /**
     * 成功个数
     */
    fun successCount(): Int {
        var count = 0
        map.forEach { entry ->
            if (entry.value.isSuccess) {
                count++
            }
        }
        return count
    }

    /**
     * Returns the backing map itself, not a copy, so later put calls show through it.
     */
    fun getDataSet(): Map<String, BatchItem> {
        return map
    }

    /**
     * 根据key获取
     */
    fun getBatchItem(key: String): BatchItem? {
        return map[key]
    }

    internal fun put(key: String, item: BatchItem) {
        synchronized(map) {
            // A repeated key replaces the earlier item, so the counts reflect only the latest
            // outcome per key.
            map[key] = item
        }
    }
}
