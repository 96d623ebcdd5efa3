/*
 * Supplies a new DownloadUtils instance each time it is invoked, as a no-argument function object.
 */
package com.torlemex.technician.ui.fragment

import com.torlemex.common.utils.aliyun.DownloadUtils

internal object CJTechFragmentDownloadUtilsFactory : () -> DownloadUtils { // CJTechFragment
    override fun invoke(): DownloadUtils {
        return DownloadUtils()
    }
}
