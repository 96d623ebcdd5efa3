/*
 * Runs AddBankCardAct's onNeedsPermission only once camera and storage access are held, either
 * right away or after the user answers the system prompt, with a refusal routed to
 * onPermissionDenied.
 */
@file:JvmName("AddBankCardActPermissionsDispatcher")

package com.torlemex.technician.ui.activity.bank

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Must match the code checked in onRequestPermissionsResult below; results carrying any other code
 * are ignored there.
 */
private const val REQUEST_ONNEEDSPERMISSION: Int = 0

private val PERMISSION_ONNEEDSPERMISSION: Array<String> = arrayOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

fun AddBankCardAct.onNeedsPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ONNEEDSPERMISSION)) {
        onNeedsPermission()
    } else {
        // Missing even one permission asks for the whole array of three.
        ActivityCompat.requestPermissions(this, PERMISSION_ONNEEDSPERMISSION, REQUEST_ONNEEDSPERMISSION)
    }
}

fun AddBankCardAct.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) = when (requestCode) {
    REQUEST_ONNEEDSPERMISSION -> {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            onNeedsPermission()
        } else {
            onPermissionDenied()
        }
    }
    else -> {
    }
}
