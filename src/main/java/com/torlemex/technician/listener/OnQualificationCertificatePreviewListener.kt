/*
 * Callbacks that report a dialog's dismissal and a change to a given position.
 */
package com.torlemex.technician.listener

interface OnQualificationCertificatePreviewListener {
    fun onDialogDismiss()
    fun onChange(position: Int)
}
