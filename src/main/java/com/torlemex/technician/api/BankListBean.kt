/*
 * Describes one bank entry with an id, code, initial letter, icon and name.
 */
package com.torlemex.technician.api

data class BankListBean(val bankId: Int,//银行id
                        val code: String?,//银行码
                        val firstLetter: String?,//首字母
                        val icon: String?,//银行图标
                        val name: String?//银行名称
)
