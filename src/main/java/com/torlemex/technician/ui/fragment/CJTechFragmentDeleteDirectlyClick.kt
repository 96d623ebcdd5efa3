/*
 * Dialog button handler that dismisses the dialog, then asks the fragment's presenter to delete
 * the video whose id is held in _deleteVideoId.
 */
package com.torlemex.technician.ui.fragment

import android.content.DialogInterface
import androidx.constraintlayout.widget.ConstraintLayout
import com.torlemex.technician.R

internal class CJTechFragmentDeleteDirectlyClick(private val fragment: CJTechFragment) :
    DialogInterface.OnClickListener { // CJTechFragment
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The delete request is posted to the root layout, so it runs after the dismissal on a
        // later pass of the main-thread queue.
        fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_cj_tech_root).post {
            fragment.mPresenter?.httpVideoDelete(fragment._deleteVideoId)
        }
    }
}
