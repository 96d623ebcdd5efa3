/*
 * Tests the city picker: the head row's hot-city grid, the letter side bar, the search box and the
 * list's sort order. row() waits until a position has a view holder, since the adapters fill
 * asynchronously. The first test picks a hot city, then a searched one, and reads what the screen
 * returns as its result. The second test injects a list directly through the view callback to
 * check the sort and the letter search.
 */
package com.torlemex.technician.ui.activity.city

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torlemex.AppTest
import com.torlemex.baselib.api.ChooseCityBean
import com.torlemex.awaitMain
import com.torlemex.common.view.SearchEditView
import com.torlemex.common.view.WaveSideBar
import com.torlemex.technician.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChooseCityTest : AppTest() {

    /** Row [position] as the screen lays it out. */
    private fun RecyclerView.row(position: Int) = run {
        // The holder exists only once the adapter has data and the list has laid out that row.
        awaitMain { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aHotCityOrASearchedCityIsReturned() {
        loggedIn()
        val app = RuntimeEnvironment.getApplication()
        var act = start(Intent(app, ChooseCityAc::class.java))
        val list = act.findViewById<RecyclerView>(R.id.rv_choose_city)
        // Row 0 holds the hot-city grid, so more than one row means the cities beyond it have
        // arrived.
        awaitMain { (list.adapter?.itemCount ?: 0) > 1 }
        val hot = list.row(0).findViewById<RecyclerView>(R.id.rv_view_choose_city_head)
        awaitMain { (hot.adapter?.itemCount ?: 0) > 0 }
        // Sliding up the side bar from its foot reaches a letter that has cities: the list scrolls to it.
        val bar = act.findViewById<WaveSideBar>(R.id.wave_side_bar_choose_city)
        // Touches start one pixel above the bar's foot and 5 pixels inside its right edge.
        var y = bar.height - 1f
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.width - 5f, y, 0))
        // Each step moves up 2 pixels and idles the looper so the scroll can happen; the loop
        // stops at the first scroll or at the top.
        while (list.computeVerticalScrollOffset() == 0 && y > 0) {
            y -= 2
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bar.width - 5f, y, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(list.computeVerticalScrollOffset() > 0)
        // Scrolling back to the top lays out the head row, and with it the hot grid, again before
        // a hot city is tapped.
        list.scrollToPosition(0)
        val hotRow = hot.row(0)
        val hotName = hotRow.findViewById<TextView>(R.id.tv_grid_item_choose_city_hot).text.toString()
        hotRow.performClick()
        // The tapped hot city's name comes back as the result extra.
        assertEquals(ChooseCityAc.result_code, shadowOf(act).resultCode)
        assertEquals(hotName, shadowOf(act).resultIntent.getStringExtra(ChooseCityAc.result_choose_city))

        act = start(Intent(app, ChooseCityAc::class.java))
        val list2 = act.findViewById<RecyclerView>(R.id.rv_choose_city)
        awaitMain { (list2.adapter?.itemCount ?: 0) > 2 }
        act.findViewById<SearchEditView>(R.id.choose_city_et_choose_city_search).setText("成都")
        // The search leaves two rows, and the second carries the chosen city.
        awaitMain { list2.adapter!!.itemCount == 2 }
        list2.row(1).performClick()
        assertEquals("成都市", shadowOf(act).resultIntent.getStringExtra(ChooseCityAc.result_choose_city))
    }

    @Test
    fun citiesSortHashFirstLettersThenAtAndTheSearchMatchesALetter() {
        loggedIn()
        val act = start(Intent(RuntimeEnvironment.getApplication(), ChooseCityAc::class.java)) as ChooseCityAc
        val list = act.findViewById<RecyclerView>(R.id.rv_choose_city)
        awaitMain { (list.adapter?.itemCount ?: 0) > 2 }
        // Enough cities, with many equal keys, for the sort to merge runs (where a comparator
        // that isn't consistent for equal keys fails); no letter counts as "#".
        val keys = listOf("#", "B", "@", null, "A", "#", "@", "C")
        // 100 items exceed the 32 below which Java's TimSort only does a binary insertion sort.
        // The keys cycle every 8, so 12 full cycles plus items 96 to 99 give "#" 25, null 13, "@"
        // 25, "A" 12, "B" 13 and "C" 12.
        act.onGetChooseCityListSuccess(MutableList(100) { ChooseCityBean("$it", keys[it % 8], 0.0, 0.0, "城$it") })
        // A null first letter is shown as "#", so it counts with the "#" keys.
        @Suppress("UNCHECKED_CAST")
        val shown = { (list.adapter as BaseQuickAdapter<ChooseCityBean, *>).data.map { it.firstLetter ?: "#" } }
        // "#" and null together make 38 and come first, the letters follow in order, and "@" comes
        // last with 25.
        assertEquals(List(38) { "#" } + List(12) { "A" } + List(13) { "B" } + List(12) { "C" } + List(25) { "@" }, shown())
        act.findViewById<SearchEditView>(R.id.choose_city_et_choose_city_search).setText("b")
        // Lowercase "b" matches the 13 cities keyed "B"; their names are "城" plus a number, so
        // only the letter can match.
        assertEquals(List(13) { "B" }, shown())
    }
}
