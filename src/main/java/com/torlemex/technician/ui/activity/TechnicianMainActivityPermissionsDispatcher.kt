/*
 * Checks and requests the main activity's location, network and storage permissions, calling
 * onPermissionSuccess when all are held and onPermissionDenied when a request is refused; the
 * JvmName exposes these extension functions to Java under this class name.
 */
@file:JvmName("TechnicianMainActivityPermissionsDispatcher")

package com.torlemex.technician.ui.activity

import android.Manifest

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

/**
 * Ties the result callback to this request; onRequestPermissionsResult ignores any other code.
 */
private const val REQUEST_ONPERMISSIONSUCCESS = 11

private val PERMISSION_ONPERMISSIONSUCCESS = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
        .READ_EXTERNAL_STORAGE,
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_WIFI_STATE,
    Manifest.permission.ACCESS_NETWORK_STATE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

fun TechnicianMainActivity.onPermissionSuccessWithPermissionCheck() {
    // Passes only if every listed permission is already granted, so a single missing one triggers
    // the system request.
    if (PermissionUtils.hasSelfPermissions(
            this, *PERMISSION_ONPERMISSIONSUCCESS
        )
    ) {
        onPermissionSuccess()
    } else {
        ActivityCompat.requestPermissions(
            this, PERMISSION_ONPERMISSIONSUCCESS,
            REQUEST_ONPERMISSIONSUCCESS
        )
    }
}

/**
 * 权限回调
 */
fun TechnicianMainActivity.onRequestPermissionsResult(
    requestCode: Int, grantResults: IntArray
) {
    when (requestCode) {
        REQUEST_ONPERMISSIONSUCCESS -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                // All required permissions have been granted.
                onPermissionSuccess()
            } else {
                onPermissionDenied()
            }
        }
    }
}
