/*
 * Answers the alarm confirmation dialog: the left button just closes it, and the right one reports
 * the order to the server with the signed-in technician's phone, logs an analytics event and
 * closes it.
 */
package com.torlemex.technician.ui.activity.order

import androidx.constraintlayout.widget.ConstraintLayout
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.utils.UMUtils
import com.torlemex.technician.R

class ClickCallPoliceListener(
    private val activity: OrderDetailsActivity
) : CommonDialog.Companion.OnCommonDialogListener {
    override fun onClickLeft(dialog: CommonDialog) {
        dialog.dismiss()
    }

    override fun onClickRight(dialog: CommonDialog) {
        val phone = LoginResultHelp.getTech()?.phone ?: ""
        // With no logged-in technician or an empty phone, no request is sent, but the event still
        // posts and the dialog closes.
        if (phone.isNotEmpty()) {
            activity.findViewById<ConstraintLayout>(R.id.cl_order_details_root)?.post {
                activity.mOrderOperationPresenter?.httpPoliceOrder(phone)
            }
        }
        UMUtils.postUmCustomEvent(activity, "CallThePolice")
        dialog.dismiss()
    }
}
