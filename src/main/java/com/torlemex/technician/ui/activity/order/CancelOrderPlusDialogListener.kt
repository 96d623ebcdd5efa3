/*
 * Handles the dialog for cancelling an added order. Here the left button performs the cancel
 * request, queued on the root layout, and the right button only dismisses.
 */
package com.torlemex.technician.ui.activity.order

import androidx.constraintlayout.widget.ConstraintLayout
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.technician.R

class CancelOrderPlusDialogListener(private val activity: OrderDetailsActivity) :
    CommonDialog.Companion.OnCommonDialogListener {
    override fun onClickLeft(dialog: CommonDialog) {
        activity.findViewById<ConstraintLayout>(R.id.cl_order_details_root)?.post {
            activity.mOrderOperationPresenter?.httpCancelOrderPlus()
        }
        dialog.dismiss()
    }

    override fun onClickRight(dialog: CommonDialog) {
        dialog.dismiss()
    }
}
