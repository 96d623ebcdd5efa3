/*
 * Receives the outcome of the real-person verification for an order. A pass syncs the result to
 * the server, and every other outcome shows an error message built from the code in p1.
 */
package com.torlemex.technician.ui.activity.order

import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.AliYunAuthTokenBean
import com.torlemex.common.utils.RPVerifyUtil
import com.torlemex.technician.R

class AliYunAuthEventListener(
    private val activity: OrderDetailsActivity,
    private val bean: AliYunAuthTokenBean?
) : RPEventListener() {
    override fun onFinish(p0: RPResult?, p1: String?, p2: String?) {
        LogUtils.e("p1=[$p1],p2=[$p2],p0=${p0}")
        when (p0) {
            RPResult.AUDIT_PASS -> {
                activity.findViewById<ConstraintLayout>(R.id.cl_order_details_root).post {
                    // Syncs as "second-auth" with the token bean's bizId, or an empty one when the
                    // bean is null, plus the order number and the checkServiceType that the
                    // biometric click listeners set.
                    activity.mAliYunAuthPresenter?.httpSynchronousAliYunAuthData(
                        "second-auth",
                        bean?.bizId ?: "", activity.getOrderNo(),
                        activity.checkServiceType
                    )
                }
            }
            // Not-passed and failed results get the same handling as the fallback branch.
            RPResult.AUDIT_NOT,
            RPResult.AUDIT_FAIL -> {
                activity.showError(RPVerifyUtil.codeToErrorString(p1))
            }
            else -> activity.showError(RPVerifyUtil.codeToErrorString(p1))
        }
    }
}
