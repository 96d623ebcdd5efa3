/*
 * Callback that receives the reason text when an exit is submitted.
 */
package com.torlemex.app.activity.dialog

interface OnExitActivityDialogListener {
    fun onSubmit(reason: String)
}
