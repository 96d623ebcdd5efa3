/*
 * Gates camera and storage work in OrderDetailsActivity behind a runtime permission check. The
 * check function runs onNeedsPermission at once or asks the system. The activity must forward its
 * permission result here, which then calls onNeedsPermission or onPermissionDenied.
 */
package com.torlemex.technician.ui.activity.order

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Request code 3 links the system's answer back to this request; the result handler ignores every
 * other code.
 */
private const val REQUEST_ONNEEDSPERMISSION = 3

private val PERMISSION_ONNEEDSPERMISSION = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun OrderDetailsActivity.onNeedsPermissionWithPermissionCheck() {
  if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ONNEEDSPERMISSION)) {
    onNeedsPermission()
  } else {
    ActivityCompat.requestPermissions(this, PERMISSION_ONNEEDSPERMISSION, REQUEST_ONNEEDSPERMISSION)
  }
}

fun OrderDetailsActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_ONNEEDSPERMISSION -> {
      // If any of the three grants is missing, the denial path runs, so partial consent counts as
      // refusal.
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        onNeedsPermission(  )
      } else {
        onPermissionDenied(  )
      }
    }
    else -> {
    }
  }
}
