/*
 * Runs ChooseCityAc's onPermissionSuccess only when location, Wi-Fi state, network state and
 * storage permissions are all held, otherwise requesting them from the system and dispatching the
 * answer to either onPermissionSuccess or onPermissionDenied.
 */
@file:JvmName("ChooseCityAcPermissionsDispatcher")

package com.torlemex.technician.ui.activity.city

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * The result handler uses this code to recognise this request; any other code falls through to the
 * empty else branch.
 */
private const val REQUEST_ONPERMISSIONSUCCESS: Int = 2

private val PERMISSION_ONPERMISSIONSUCCESS: Array<String> = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

fun ChooseCityAc.onPermissionSuccessWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ONPERMISSIONSUCCESS)) {
        onPermissionSuccess()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_ONPERMISSIONSUCCESS, REQUEST_ONPERMISSIONSUCCESS)
    }
}

fun ChooseCityAc.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) = when (requestCode) {
    REQUEST_ONPERMISSIONSUCCESS -> {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            onPermissionSuccess()
        } else {
            onPermissionDenied()
        }
    }
    else -> {
    }
}
