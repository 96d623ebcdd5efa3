package com.torlemex.app.activity.ui.list.adapter

/**
 * <pre>
 * 活动列表 一级 列表监听:
 * </pre>
 */
interface OnActivityListAdapterListener {


    /**
     * 点击报名
     * @param superPosition Int 一级 item 对应的下标
     * @param childPosition Int 二级 item 对应的下标
     */
    fun onClickSignUp(superPosition: Int, childPosition: Int)

    /**
     * 点击问号
     * @param position Int 一级 item 对应的下标
     */
    fun onClickQuestionMark(position: Int)

}
