// Stands in for AMapLocationClient of the AMap location SDK (com.amap.api); that library isn't served here.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Reads the platform LocationManager, since neither a positioning device nor the vendor's cloud
 * can be had here. Results reach the listener on the main thread, after startLocation() returns.
 */
public class AMapLocationClient implements LocationListener {
    /** The stand-in's codes for a missing permission and for no provider. */
    private static final int ERROR_PERMISSION = 12;
    private static final int ERROR_NO_PROVIDER = 13;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Listens to GPS, for its first fix only when a single fix is asked for.
     */
    public void startLocation() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            report(new Location(""), ERROR_PERMISSION);
            return;
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0, this, Looper.getMainLooper());
        } else {
            report(new Location(""), ERROR_NO_PROVIDER);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        this.listener = null;
        locationManager.removeUpdates(this);
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops listening; the client is not used again.
     */
    public void onDestroy() {
        unRegisterLocationListener(listener);
    }

    private void report(Location location, int errorCode) {
        mainHandler.post(() -> {
            if (listener != null) listener.onLocationChanged(new AMapLocation(location, errorCode));
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        if (option.isOnceLocation()) locationManager.removeUpdates(this);
        report(location, 0);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
