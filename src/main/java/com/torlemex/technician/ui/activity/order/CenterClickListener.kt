/*
 * Click handler for the order details screen. It ignores taps that FastClickUtil flags as too
 * fast, and otherwise queues a refund request with false, while the agree dialog passes true.
 */
package com.torlemex.technician.ui.activity.order

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.technician.R

internal class CenterClickListener(
    private val activity: OrderDetailsActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (FastClickUtil.isFastClick()) {
            return
        }
        activity.findViewById<ConstraintLayout>(R.id.cl_order_details_root)?.post {
            activity.mOrderOperationPresenter?.httpRefundOrder(false)
        }
    }
}
