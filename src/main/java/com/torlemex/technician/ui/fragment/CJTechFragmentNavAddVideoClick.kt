package com.torlemex.technician.ui.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.aliyun.svideo.common.utils.FastClickUtil
import com.torlemex.technician.R

internal class CJTechFragmentNavAddVideoClick(private val fragment: CJTechFragment) :
    View.OnClickListener { // CJTechFragment
    /**
     * The nullable View is never read. Like the head variant, this ignores fast repeat clicks and
     * then posts getStudyFinishStep on mGreenHandPresenter through the root layout.
     */
    override fun onClick(v: View?) {
        if (FastClickUtil.isFastClick()) return
        fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_cj_tech_root)?.apply {
            post {
                fragment.mGreenHandPresenter?.getStudyFinishStep()
            }
        }
    }
}
