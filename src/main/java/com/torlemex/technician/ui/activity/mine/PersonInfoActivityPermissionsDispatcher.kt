/*
 * Lets PersonInfoActivity call onNeedsPermission only with camera and storage access held,
 * prompting the user when needed and sending a refusal to onPermissionDenied.
 */
@file:JvmName("PersonInfoActivityPermissionsDispatcher")

package com.torlemex.technician.ui.activity.mine

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Ties the prompt made below to the branch in onRequestPermissionsResult, so both places must use
 * this same value.
 */
private const val REQUEST_ONNEEDSPERMISSION: Int = 5

private val PERMISSION_ONNEEDSPERMISSION: Array<String> = arrayOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

fun PersonInfoActivity.onNeedsPermissionWithPermissionCheck() {
    // Passes only if all three permissions are already granted.
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ONNEEDSPERMISSION)) {
        onNeedsPermission()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_ONNEEDSPERMISSION, REQUEST_ONNEEDSPERMISSION)
    }
}

fun PersonInfoActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) = when (requestCode) {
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
