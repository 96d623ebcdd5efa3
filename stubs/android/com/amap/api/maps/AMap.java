package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

/**
 * Stand-in for AMap's AMap (the 3D map needs OpenGL and AMap's native libraries, which can't run
 * under Robolectric; see MapView). It keeps the camera (target and zoom, held between the min and
 * max zoom), reports each camera move to the camera listener on the main thread as AMap does, and
 * keeps the settings the code makes.
 */
public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private float minZoom = 3f;
    private float maxZoom = 20f;
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener clickListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;

    AMap(MapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = update.zoom != null ? update.zoom : camera.zoom;
        camera = new CameraPosition(target, clamp(zoom));
        final CameraPosition moved = camera;
        // a real map reports a camera move once it has drawn, which is after the first layout
        view.post(() -> handler.post(() -> {
            if (cameraListener != null) {
                cameraListener.onCameraChange(moved);
                cameraListener.onCameraChangeFinish(moved);
            }
        }));
    }

    public CameraPosition getCameraPosition() { return camera; }

    public float getMaxZoomLevel() { return maxZoom; }

    public void setMaxZoomLevel(float zoom) { maxZoom = zoom; camera = new CameraPosition(camera.target, clamp(camera.zoom)); }

    public float getMinZoomLevel() { return minZoom; }

    public void setMinZoomLevel(float zoom) { minZoom = zoom; camera = new CameraPosition(camera.target, clamp(camera.zoom)); }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraListener = listener; }

    public void setOnMapClickListener(OnMapClickListener listener) { clickListener = listener; }

    public UiSettings getUiSettings() { return uiSettings; }

    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }

    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public Projection getProjection() { return projection; }

    void click(int x, int y) {
        if (clickListener != null) clickListener.onMapClick(projection.fromScreenLocation(new android.graphics.Point(x, y)));
    }

    private float clamp(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }
}
