/*
 * Three user behaviour kinds; the entries carry no codes or labels.
 */
package com.solmerio.android.promotion.enums

// 行为类型：激活、注册、付费
enum class BehaviorType {
  ACTIVATE, REGISTER, PAY
}
