package com.torlemex.technician.ui.activity.city

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.AppTest
import com.torlemex.awaitMain
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.technician.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J33: the places around the map centre; a tapped place is kept as the selected address. */
@RunWith(RobolectricTestRunner::class)
class SwitchAddressTest : AppTest() {

    @Test
    fun aPlaceNearTheCentreIsKept() {
        loggedIn()
        val act = start(Intent(RuntimeEnvironment.getApplication(), SwitchAddressActivity::class.java))
        val around = act.findViewById<RecyclerView>(R.id.rv_switch_address_around)
        awaitMain { (around.adapter?.itemCount ?: 0) > 0 }
        around.measure(0, 0); around.layout(0, 0, 1000, 4000)
        around.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        val chosen = UserSelectLaLongInstance.createUserSelect()!!
        assertTrue(chosen.cityName.isNotEmpty() && chosen.cityLatitude > 1 && chosen.cityLongitude > 1)
    }
}
