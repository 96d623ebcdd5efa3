/*
 * Supplies a new, empty CJTechCommentAdapter each time it is invoked, as a no-argument function
 * object.
 */
package com.torlemex.technician.ui.fragment

import com.torlemex.technician.ui.cj.adapter.CJTechCommentAdapter

internal object CJTechFragmentCommentAdapterFactory : () -> CJTechCommentAdapter { // CJTechFragment
    override fun invoke(): CJTechCommentAdapter {
        return CJTechCommentAdapter()
    }
}
