/*
 * Dialog button handler that only dismisses the dialog it was clicked in, with no other effect.
 */
package com.torlemex.technician.ui.fragment

import android.content.DialogInterface

internal object CJTechFragmentDeleteCancelClick : DialogInterface.OnClickListener { // CJTechFragment
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
