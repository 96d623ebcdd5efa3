/*
 * Dialog button handler that dismisses the dialog and starts downloading the video at
 * _deleteVideoUrl, reporting progress to mOnDownloadListener.
 */
package com.torlemex.technician.ui.fragment

import android.content.DialogInterface
import androidx.constraintlayout.widget.ConstraintLayout
import com.torlemex.technician.R

internal class CJTechFragmentSaveThenDeleteClick(private val fragment: CJTechFragment) : DialogInterface.OnClickListener { // CJTechFragment
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Nothing is deleted here; the download is posted, so it starts only after the dismissal,
        // on a later main-thread pass.
        fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_cj_tech_root).post {
            fragment.mDownloadUtils.startDownload(
                fragment.context,
                fragment._deleteVideoUrl,
                fragment.mOnDownloadListener
            )
        }
    }
}
