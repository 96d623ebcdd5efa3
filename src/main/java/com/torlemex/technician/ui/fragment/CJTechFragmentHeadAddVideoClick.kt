package com.torlemex.technician.ui.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.aliyun.svideo.common.utils.FastClickUtil
import com.torlemex.technician.R

/**
 * Same behaviour as CJTechFragmentNavAddVideoClick, but declared with a non-null View.
 */
internal class CJTechFragmentHeadAddVideoClick(private val fragment: CJTechFragment) :
    View.OnClickListener { // CJTechFragment
    override fun onClick(v: View) {
        // FastClickUtil decides what counts as a too-fast repeat; a rejected tap does nothing.
        if (FastClickUtil.isFastClick()) return
        // The safe call means a missing root layout skips the request silently. Otherwise
        // getStudyFinishStep on mGreenHandPresenter is posted to run on a later main-thread pass.
        fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_cj_tech_root)?.apply {
            post {
                fragment.mGreenHandPresenter?.getStudyFinishStep()
            }
        }
    }
}
