/*
 * Puts a camera and storage permission check in front of SuggestActivity's onNeedsPermission: held
 * permissions run it at once, missing ones trigger a system request, and the later result either
 * runs it or calls onPermissionDenied.
 */
@file:JvmName("SuggestActivityPermissionsDispatcher")

package com.torlemex.technician.ui.activity.mine

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Only a result carrying this code reaches the branch in onRequestPermissionsResult.
 */
private const val REQUEST_ONNEEDSPERMISSION: Int = 10

private val PERMISSION_ONNEEDSPERMISSION: Array<String> = arrayOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

fun SuggestActivity.onNeedsPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ONNEEDSPERMISSION)) {
        onNeedsPermission()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_ONNEEDSPERMISSION, REQUEST_ONNEEDSPERMISSION)
    }
}

fun SuggestActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) = when (requestCode) {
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
