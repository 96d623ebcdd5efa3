package com.torlemex.technician.ui.fragment

import com.torlemex.technician.ui.cj.adapter.CJTechProductionAdapter

/**
 * Factory that builds a new CJTechProductionAdapter on each invoke.
 */
internal object CJTechFragmentMProductionAdapter2 : () -> CJTechProductionAdapter { // CJTechFragment
    override fun invoke(): CJTechProductionAdapter {
        return CJTechProductionAdapter()
    }
}
