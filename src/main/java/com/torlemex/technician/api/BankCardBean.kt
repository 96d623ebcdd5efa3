/*
 * Holds one bank card record that @Parcelize turns into a Parcelable, so it can be passed between
 * Android components.
 */
package com.torlemex.technician.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Because isSelect is a mutable constructor property, toggling it changes equals and hashCode
 * results, and it is written into the parcel as well.
 */
@Parcelize
data class BankCardBean(val bankCardId: Int,//银行卡id
                        val bankName: String?,//银行名称
                        val cardNo: String?,//银行卡号
                        val bankCode: String?,//银行码
                        val bankIcon: String?,//银行图标
                        val bankAddr: String?,//银行地址
                        val createTime: Int,//添加时间
                        val memberId: Int,//用户id
                        val realName: String?,//用户真实姓名
                        var isSelect: Boolean=false//是否被选中
                        ) : Parcelable
