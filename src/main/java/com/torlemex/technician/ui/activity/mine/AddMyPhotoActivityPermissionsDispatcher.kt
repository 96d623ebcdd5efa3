/*
 * Guards AddMyPhotoActivity's onNeedsPermission behind camera and storage permissions, calling it
 * directly when they are already held and otherwise after a granted request, with
 * onPermissionDenied on refusal.
 */
@file:JvmName("AddMyPhotoActivityPermissionsDispatcher")

package com.torlemex.technician.ui.activity.mine

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_ONNEEDSPERMISSION: Int = 1

private val PERMISSION_ONNEEDSPERMISSION: Array<String> = arrayOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

fun AddMyPhotoActivity.onNeedsPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ONNEEDSPERMISSION)) {
        onNeedsPermission()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_ONNEEDSPERMISSION, REQUEST_ONNEEDSPERMISSION)
    }
}

/**
 * Unknown request codes fall to the empty else branch and do nothing.
 */
fun AddMyPhotoActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) = when (requestCode) {
    REQUEST_ONNEEDSPERMISSION -> {
        // True only when each entry of grantResults is granted, so refusing even one of the three
        // takes the denied path.
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            onNeedsPermission()
        } else {
            onPermissionDenied()
        }
    }
    else -> {
    }
}
