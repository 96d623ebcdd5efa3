/*
 * Dialog button handler that only dismisses the dialog, with no navigation or other effect.
 */
package com.torlemex.technician.ui.fragment

import android.content.DialogInterface

internal object CJTechFragmentStudyFinishDismissClick : DialogInterface.OnClickListener { // CJTechFragment
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
