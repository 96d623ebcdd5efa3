/*
 * Runs QualificationCertificatePreviewAct's onNeedsPermission once camera, read-storage and
 * write-storage permissions are granted, asking for them if needed and calling onPermissionDenied
 * when the answer is a refusal.
 */
@file:JvmName("QualificationCertificatePreviewActPermissionsDispatcher")

package com.torlemex.technician.ui.activity.mine

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_ONNEEDSPERMISSION: Int = 7

private val PERMISSION_ONNEEDSPERMISSION: Array<String> = arrayOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

/**
 * Calling this rather than onNeedsPermission keeps the grant check in front of the action.
 */
fun QualificationCertificatePreviewAct.onNeedsPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ONNEEDSPERMISSION)) {
        onNeedsPermission()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_ONNEEDSPERMISSION, REQUEST_ONNEEDSPERMISSION)
    }
}

fun QualificationCertificatePreviewAct.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) = when (requestCode) {
    REQUEST_ONNEEDSPERMISSION -> {
        // Granting only some of the three permissions still counts as denied.
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            onNeedsPermission()
        } else {
            onPermissionDenied()
        }
    }
    else -> {
    }
}
