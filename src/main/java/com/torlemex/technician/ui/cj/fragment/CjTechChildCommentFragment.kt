/*
 * Fragment that inflates R.layout.activity_my_wallet through BaseFragment and binds nothing to the
 * view, as afterLayout is empty.
 */
package com.torlemex.technician.ui.cj.fragment

import android.view.View
import com.torlemex.baselib.ui.BaseFragment
import com.torlemex.technician.R

/**
 * @Description：暂不适用 fragment_cj_tech_new 布局文件需要使用该Fragment
 */
@Deprecated("暂不适用 fragment_cj_tech_new 布局文件需要使用该Fragment")
class CjTechChildCommentFragment : BaseFragment() {
    override fun afterLayoutRes(): Int {
        return R.layout.activity_my_wallet
    }

    override fun afterLayout(view: View) {

    }
}
