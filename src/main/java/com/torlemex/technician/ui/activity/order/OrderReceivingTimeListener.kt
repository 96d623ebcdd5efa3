package com.torlemex.technician.ui.activity.order

/**
 * Gives OrderReceivingTimeRunnable the order details screen whose details it reloads.
 */
interface OrderReceivingTimeListener {
    val activity: OrderDetailsActivity
}
