package com.torlemex.technician.ui.activity.order

/**
 * Posted by OrderReceivingCountDownTimer when the receiving window has run out: the order details
 * are read again, so the server's new state replaces the countdown.
 */
internal class OrderReceivingFinishRunnable(
    private val timer: OrderReceivingCountDownTimer
) : Runnable {
    override fun run() {
        timer.activity.mPresenter?.httpGetOrderDetails()
    }
}
