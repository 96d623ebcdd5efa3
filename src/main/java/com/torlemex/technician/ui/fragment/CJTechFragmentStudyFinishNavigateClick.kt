/*
 * Dialog button handler that dismisses the dialog and then opens the greenhand route through
 * ARouter.
 */
package com.torlemex.technician.ui.fragment

import android.content.DialogInterface
import com.alibaba.android.arouter.launcher.ARouter

internal object CJTechFragmentStudyFinishNavigateClick :
    DialogInterface.OnClickListener { // CJTechFragment
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // No extras are attached, and the navigation result is not checked.
        ARouter.getInstance().build("/technician/activity/greenhand").navigation()
    }
}
