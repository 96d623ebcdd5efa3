/*
 * Tests the address picker around the map centre. The first test taps the first nearby place and
 * checks that the shared UserSelectLaLongInstance now holds a city and coordinates. The second
 * test seeds those coordinates before start and waits out the delayed map move. It then runs
 * keyword searches whose results must lie in the city shown in the label, before and after the
 * city picker returns a new city.
 */
package com.torlemex.technician.ui.activity.city

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torlemex.common.view.SearchEditView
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
import java.util.concurrent.TimeUnit

/** The places around the map centre; a tapped place is kept as the selected address. */
@RunWith(RobolectricTestRunner::class)
class SwitchAddressTest : AppTest() {

    @Test
    fun aPlaceNearTheCentreIsKept() {
        loggedIn()
        val act = start(Intent(RuntimeEnvironment.getApplication(), SwitchAddressActivity::class.java))
        val around = act.findViewById<RecyclerView>(R.id.rv_switch_address_around)
        awaitMain { (around.adapter?.itemCount ?: 0) > 0 }
        // Measuring and laying out into 1000 by 4000 pixels gives the list room to bind its first
        // row.
        around.measure(0, 0); around.layout(0, 0, 1000, 4000)
        around.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        // The tapped place is written to the shared selection, which createUserSelect returns.
        val chosen = UserSelectLaLongInstance.createUserSelect()!!
        // Both coordinates above 1 rule out unset zero values.
        assertTrue(chosen.cityName.isNotEmpty() && chosen.cityLatitude > 1 && chosen.cityLongitude > 1)
    }

    @Test
    fun theKeywordSearchKeepsToTheCityShown() {
        loggedIn()
        // Set on the shared selection before start, so the screen begins from these coordinates.
        UserSelectLaLongInstance.createUserSelect()!!.apply { cityLatitude = 29.611945; cityLongitude = 106.551230 } // the location fix
        val act = start(Intent(RuntimeEnvironment.getApplication(), SwitchAddressActivity::class.java))
        val around = act.findViewById<RecyclerView>(R.id.rv_switch_address_around)
        val keyword = act.findViewById<RecyclerView>(R.id.rv_switch_address_keyword)
        val search = act.findViewById<SearchEditView>(R.id.et_switch_address)
        val label = act.findViewById<TextView>(R.id.tv_switch_address)
        // Sets the word and fires the keyboard's search action; the titles are compared sorted, so
        // the result order doesn't matter.
        @Suppress("UNCHECKED_CAST")
        fun searchFinds(word: String, places: List<String>) {
            search.setText(word)
            search.editView.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            awaitMain { (keyword.adapter as BaseQuickAdapter<PoiItem, *>).data.map { it.title }.sorted() == places }
        }
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS) // the map moves there 200 ms after start
        // The label shows the city of the map centre.
        awaitMain { label.text.toString() == "重庆市" }
        searchFinds("步行街", listOf("观音桥步行街", "解放碑步行街"))

        // Chengdu chosen on the city screen: the map moves there, and so does the search.
        label.performClick()
        // The city picker is never started; its result is handed straight back to the request the
        // label click made.
        shadowOf(act).receiveResult(shadowOf(act).peekNextStartedActivityForResult().intent, ChooseCityAc.result_code,
            Intent().putExtra(ChooseCityAc.result_choose_city, "成都市"))
        awaitMain { label.text.toString() == "成都市" }
        // After the move, the same word matches only a place in the new city.
        searchFinds("步行街", listOf("春熙路步行街"))
    }
}
