/*
 * On tap, tags the check as service type 1 and asks whether the device can use biometrics. If it
 * can, the listener fetches the stored biometric state; otherwise it falls back to the real-person
 * verification path.
 */
package com.torlemex.technician.ui.activity.order

import android.view.View
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.utils.BiometricUtils

internal class FirstBiometricClickListener(
    private val activity: OrderDetailsActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (FastClickUtil.isFastClick()) {
            return
        }
        // This is set before the device check so that later steps, such as the verification result
        // sync, report type 1.
        activity.checkServiceType = 1
        BiometricUtils.verifyThatTheDeviceSupportsBiometrics(activity) { supported, available ->
            if (supported && available) {
                activity.mBiometricPresenter?.httpGetBiometricState()
            } else {
                // Biometrics unusable: reset states and fall back to real-person verification
                activity._fingerprintState = 0
                activity._peopleFaceState = 0
                activity.mBiometricPresenter?.httpUpdateBiometricState(false)
                activity.applyAliYunPermissions()
            }
        }
    }
}
