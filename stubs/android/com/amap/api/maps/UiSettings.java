/*
 * Only stores the flags; AMap's map shows or hides its controls by them.
 */
package com.amap.api.maps;

/** Stand-in for AMap's UiSettings (see MapView): which map controls are shown. */
public class UiSettings {
    private boolean zoomControls = true;
    private boolean compass;
    private boolean scaleControls;
    private boolean myLocationButton;

    public boolean isZoomControlsEnabled() { return zoomControls; }

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }

    public boolean isCompassEnabled() { return compass; }

    public void setCompassEnabled(boolean enabled) { compass = enabled; }

    public boolean isScaleControlsEnabled() { return scaleControls; }

    public void setScaleControlsEnabled(boolean enabled) { scaleControls = enabled; }

    public boolean isMyLocationButtonEnabled() { return myLocationButton; }

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
}
