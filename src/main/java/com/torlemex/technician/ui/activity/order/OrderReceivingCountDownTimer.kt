/*
 * Counts down the time left on an order and writes it into the order details screen's time text on
 * each tick, with the wording depending on how much time remains. When the count ends it posts a
 * finish runnable to that screen's root layout. The unit sizes and the interval used for the split
 * are read from the activity, not from this timer.
 */
package com.torlemex.technician.ui.activity.order

import android.os.CountDownTimer

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.torlemex.technician.R

class OrderReceivingCountDownTimer(val activity: OrderDetailsActivity, private val ordersTime: Long, private val currentTime: Long, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * Posting through the root view queues the runnable on that view's thread. If the layout is
     * not found, the ?. call skips it and nothing runs at the finish.
     */
    override fun onFinish() {
        val cl = activity.findViewById<ConstraintLayout>(R.id.cl_order_details_root)
        cl?.post(OrderReceivingFinishRunnable(this))
    }

    override fun onTick(millisUntilFinished: Long) {

        //计算天时分秒
        val day = millisUntilFinished / activity.mDayTimeUnit
        // Each unit takes off the larger units already counted and integer-divides what is left,
        // so every part is a whole count. Seconds divide by the activity's countDownInterval.
        val hour = (millisUntilFinished - day * activity.mDayTimeUnit) / activity.mHotTimeUnit
        val minute = (millisUntilFinished - day * activity.mDayTimeUnit - hour * activity.mHotTimeUnit) /
                activity.mMinuteTimeUnit
        val second = (millisUntilFinished - day * activity.mDayTimeUnit - hour * activity.mHotTimeUnit -
                minute * activity.mMinuteTimeUnit) / activity.countDownInterval

        // This view is looked up on every tick with no null check, so it must be present while the
        // timer runs.
        val timeTv = activity.findViewById<AppCompatTextView>(R.id.time_tv)

        //赋值
        timeTv.text = when {
            // Above 23 hours the text is fixed at 24 hours. From 1 to 23 it shows hours and
            // minutes, and at 0 it shows minutes and seconds.
            day > 0 -> {
                //超过24小时
                "剩24小时自动关闭"
            }
            hour > 0 -> {
                "剩${hour}小时${minute}分钟自动关闭"
            }
            else -> {
                "剩${minute}分钟${second}秒自动关闭"
            }
        }
    }
}
