/*
 * Forwards a click to ServiceInfoFragment.jumpDesInputActivity, which opens the rich-text
 * description input screen.
 */
package com.torlemex.technician.ui.activity.service.fragment

import android.view.View

internal class JumpDesInputClickListener(private val fragment: ServiceInfoFragment) : View.OnClickListener{
    override fun onClick(v: View) {
        fragment.jumpDesInputActivity()
    }
}
