/*
 * Each instance gets a random 32-character hex id that fastjson2 skips, so JSON-built copies get
 * fresh ids.
 */
package com.belneno.common.entity

import com.alibaba.fastjson2.annotation.JSONField
import java.io.Serializable
import java.util.UUID

abstract class BaseEntity : Serializable {
    /**
     * 每个实例随机生成的 id，不参与 JSON 序列化与反序列化
     */
    @JSONField(serialize = false, deserialize = false)
    val ENTITY_ID = UUID.randomUUID().toString().replace("-", "")
}
