/*
 * Gates camera and storage work in ServiceInfoFragment behind a runtime permission check, with
 * request code 8. The fragment must pass its own permission results to the result function, which
 * calls onNeedsPermission or onPermissionDenied.
 */
package com.torlemex.technician.ui.activity.service.fragment

import android.Manifest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_ONNEEDSPERMISSION = 8

private val PERMISSION_ONNEEDSPERMISSION = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun ServiceInfoFragment.onNeedsPermissionWithPermissionCheck() {
  // requireActivity throws if the fragment is not attached, so call this only while it is.
  if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_ONNEEDSPERMISSION)) {
    onNeedsPermission()
  } else {
    // The request is made through the fragment, so the answer arrives in the fragment and not the
    // host activity.
    requestPermissions(PERMISSION_ONNEEDSPERMISSION, REQUEST_ONNEEDSPERMISSION)
  }
}

fun ServiceInfoFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_ONNEEDSPERMISSION -> {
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
