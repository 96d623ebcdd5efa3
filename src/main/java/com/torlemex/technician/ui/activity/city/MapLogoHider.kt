/*
 * Hides the third child of the map view's first child group on the first global layout, then
 * removes itself so the hiding happens only once.
 */
package com.torlemex.technician.ui.activity.city

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.amap.api.maps.MapView

class MapLogoHider(private val mapView: MapView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // 隐藏地图内部的Logo视图
        val view = mapView.getChildAt(0) as ViewGroup
        val childView: View = view.getChildAt(2)
        childView.visibility = View.GONE
        mapView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

}
