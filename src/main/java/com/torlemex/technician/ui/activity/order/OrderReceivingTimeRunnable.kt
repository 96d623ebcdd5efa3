/*
 * Each time it runs, this Runnable reloads the order details through the presenter of the
 * listener's activity.
 */
package com.torlemex.technician.ui.activity.order

internal class OrderReceivingTimeRunnable(
    private val listener: OrderReceivingTimeListener
) : Runnable {
    override fun run() {
        listener.activity.mPresenter?.httpGetOrderDetails()
    }
}
