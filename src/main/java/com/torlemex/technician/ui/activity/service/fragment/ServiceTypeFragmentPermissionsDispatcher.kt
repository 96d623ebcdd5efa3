/*
 * Gates camera and storage work in ServiceTypeFragment behind a runtime permission check, with
 * request code 9. The fragment must pass its permission results to the result function, which
 * calls onNeedsPermission or onPermissionDenied.
 */
package com.torlemex.technician.ui.activity.service.fragment

import android.Manifest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_ONNEEDSPERMISSION = 9

private val PERMISSION_ONNEEDSPERMISSION = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun ServiceTypeFragment.onNeedsPermissionWithPermissionCheck() {
  // requireActivity throws when the fragment is detached, so call this only while attached.
  if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_ONNEEDSPERMISSION)) {
    onNeedsPermission()
  } else {
    requestPermissions(PERMISSION_ONNEEDSPERMISSION, REQUEST_ONNEEDSPERMISSION)
  }
}

fun ServiceTypeFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_ONNEEDSPERMISSION -> {
      // Any refused permission among the three leads to onPermissionDenied.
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
