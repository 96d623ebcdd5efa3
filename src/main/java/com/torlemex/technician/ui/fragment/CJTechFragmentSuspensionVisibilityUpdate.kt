/*
 * Shows or hides suspensionViewRoot by comparing the bottom edge of alphaNavViewRoot, shifted by
 * scrollY, with the y position of headTvWorks.
 */
package com.torlemex.technician.ui.fragment

import android.view.View

internal class CJTechFragmentSuspensionVisibilityUpdate(
    private val fragment: CJTechFragment,
    private val scrollY: Int
) : Runnable { // CJTechFragment
    override fun run() {
        // A missing view counts as position 0.
        val headTvWorksY = fragment.headTvWorks?.y ?: 0f
        fragment.alphaNavViewRoot?.post {
            val rootY = fragment.alphaNavViewRoot?.y ?: 0f
            val rootHeight = fragment.alphaNavViewRoot?.height ?: 0
            val rootBottom = rootY + rootHeight
            // For example, y 0, height 120 and scrollY 300 give 420; a heading at 500 hides the
            // view, one at 400 shows it.
            val realBottom = rootBottom + scrollY
            fragment.suspensionViewRoot?.visibility =
                if (realBottom < headTvWorksY) View.GONE else View.VISIBLE
        }
    }
}
