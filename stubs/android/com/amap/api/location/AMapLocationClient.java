package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap's AMapLocationClient. The real client needs AMap's location servers (network
 * positioning, with an API key) or a GPS device, neither of which exists here. It reports a fixed
 * test location read from the Java system property {@code stub.location} = "lat,lon,city,address"
 * (default: 29.611945,106.551230,重庆市,重庆北站北广场), on the main thread, after startLocation() and
 * then every interval unless the option asks for one fix. Without a location permission it reports
 * error 12, as AMap does; a malformed property reports error 1 (bad parameters).
 */
public class AMapLocationClient {
    public static final String DEFAULT_LOCATION = "29.611945,106.551230,重庆市,重庆北站北广场";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            if (listener != null) listener.onLocationChanged(locate());
            if (started && !option.isOnceLocation()) handler.postDelayed(this, option.getInterval());
            else started = false;
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            location.setErrorCode(12);
            location.setErrorInfo("缺少定位权限");
            return location;
        }
        String[] parts = System.getProperty("stub.location", DEFAULT_LOCATION).split(",", 4);
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            location.setErrorCode(1);
            location.setErrorInfo("stub.location is not \"lat,lon,city,address\"");
            return location;
        }
        location.setAccuracy(30f);
        if (option.isNeedAddress()) {
            location.setCity(parts.length > 2 ? parts[2].trim() : "");
            location.setAddress(parts.length > 3 ? parts[3].trim() : "");
        }
        return location;
    }

    private boolean granted(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
