/*
 * Supplies a fresh OrderDetailsAdapter, backed by its own new empty mutable list, on each call.
 */
package com.torlemex.technician.ui.activity.order

import com.torlemex.technician.ui.activity.order.adapter.OrderDetailsAdapter

internal object OrderDetailsAdapterFactory : () -> OrderDetailsAdapter {
    override fun invoke(): OrderDetailsAdapter = OrderDetailsAdapter(mutableListOf())
}
