/*
 * Click handler that drops taps FastClickUtil flags as too fast. It then queues the confirm-order
 * request on the root layout and records a Confirm analytics event.
 */
package com.torlemex.technician.ui.activity.order

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.utils.UMUtils
import com.torlemex.technician.R

internal class RightConfirmClickListener(
    private val activity: OrderDetailsActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (FastClickUtil.isFastClick()) {
            return
        }
        activity.findViewById<ConstraintLayout>(R.id.cl_order_details_root)?.post {
            activity.mOrderOperationPresenter?.httpConfirmOrder()
        }
        // The event posts even when the root layout is missing and no request is queued.
        UMUtils.postUmCustomEvent(activity, "Confirm")
    }
}
