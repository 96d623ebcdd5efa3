/*
 * Supplies a new, empty CJTechProductionAdapter each time it is invoked, as a no-argument function
 * object.
 */
package com.torlemex.technician.ui.fragment

import com.torlemex.technician.ui.cj.adapter.CJTechProductionAdapter

internal object CJTechFragmentProductionAdapterFactory : () -> CJTechProductionAdapter { // CJTechFragment
    override fun invoke(): CJTechProductionAdapter {
        return CJTechProductionAdapter()
    }
}
