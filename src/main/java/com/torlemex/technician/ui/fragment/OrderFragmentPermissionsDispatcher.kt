/*
 * Runs OrderFragment's onNeedsPermission only once camera and storage permissions are all held:
 * the check either runs it at once or requests them, and the fragment must pass its permission
 * results to onRequestPermissionsResult to finish the flow.
 */
@file:JvmName("OrderFragmentPermissionsDispatcher")

package com.torlemex.technician.ui.fragment

import permissions.dispatcher.PermissionUtils

private const val REQUEST_ONNEEDSPERMISSION = 4

private val PERMISSION_ONNEEDSPERMISSION = arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun OrderFragment.onNeedsPermissionWithPermissionCheck() {
  if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_ONNEEDSPERMISSION)) {
    onNeedsPermission()
  } else {
    requestPermissions(PERMISSION_ONNEEDSPERMISSION, REQUEST_ONNEEDSPERMISSION)
  }
}

fun OrderFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_ONNEEDSPERMISSION -> {
      // Any denied entry leads to onPermissionDenied, and any other request code is ignored.
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        onNeedsPermission()
      } else {
        onPermissionDenied()
      }
    }
  }
}
