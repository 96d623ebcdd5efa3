package com.torlemex.app.activity.adapter

/**
 * Both callbacks receive the row's layout position as captured when it was bound.
 */
interface OnMyAttendedAdapterListener {

    /**
     * 点击了退出活动
     *
     * @param position 坐标
     * */
    fun onExitActivity(position: Int)

    /**
     * 点击了查看原因
     *
     * @param position 坐标
     * */
    fun onLookReason(position: Int)
}
