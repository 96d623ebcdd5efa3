/*
 * Gates QualificationCertificateAct's onNeedsPermission on camera and storage permissions,
 * checking current grants first and otherwise falling back to a system request whose outcome the
 * result handler turns into onNeedsPermission or onPermissionDenied.
 */
@file:JvmName("QualificationCertificateActPermissionsDispatcher")

package com.torlemex.technician.ui.activity.mine

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_ONNEEDSPERMISSION: Int = 6

private val PERMISSION_ONNEEDSPERMISSION: Array<String> = arrayOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

fun QualificationCertificateAct.onNeedsPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ONNEEDSPERMISSION)) {
        onNeedsPermission()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_ONNEEDSPERMISSION, REQUEST_ONNEEDSPERMISSION)
    }
}

/**
 * Only this file's request code is handled here; anything else is a no-op that returns Unit.
 */
fun QualificationCertificateAct.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) = when (requestCode) {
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
