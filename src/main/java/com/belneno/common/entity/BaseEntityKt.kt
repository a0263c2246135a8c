@file:JvmName("BaseEntityKt")

package com.belneno.common.entity

import com.alibaba.fastjson2.JSON

// Deep copy through a JSON round trip using the runtime class of the receiver
@Suppress("UNCHECKED_CAST")
fun <T : BaseEntity> T.copy(): T {
    // The copy gets its own new ENTITY_ID rather than the source's.
    return JSON.parseObject(JSON.toJSONString(this), this.javaClass) as T
}
