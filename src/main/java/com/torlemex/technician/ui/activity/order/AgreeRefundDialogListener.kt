/*
 * Answers a confirmation dialog on the order details screen: the left button only closes it, and
 * the right one queues an approved refund request, logs an analytics event and closes it.
 */
package com.torlemex.technician.ui.activity.order

import androidx.constraintlayout.widget.ConstraintLayout
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.utils.UMUtils
import com.torlemex.technician.R

class AgreeRefundDialogListener(
    val activity: OrderDetailsActivity
) : CommonDialog.Companion.OnCommonDialogListener {
    override fun onClickLeft(dialog: CommonDialog) {
        dialog.dismiss()
    }

    override fun onClickRight(dialog: CommonDialog) {
        // If the root layout is missing, no refund is sent, but the event still posts and the
        // dialog still closes.
        activity.findViewById<ConstraintLayout>(R.id.cl_order_details_root)?.post {
            activity.mOrderOperationPresenter?.httpRefundOrder(true)
        }
        UMUtils.postUmCustomEvent(activity, "Agree")
        dialog.dismiss()
    }
}
