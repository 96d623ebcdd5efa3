package com.torlemex.app.activity.api

/**
 * 描述:活动规则
 */
data class ActivityRuleBean(
  val code: String? = "",
  val name: String? = "",
  val photoPath: String? = "",
  val rule: String? = "",
  val state: Int? = -1
)
