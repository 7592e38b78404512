// Stands in for AMapLocationClient of the AMap location SDK (com.amap.api); that library isn't served here.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the platform LocationManager, since neither the vendor's positioning service nor its
 * cloud can be had here. Every result reaches the listener on the main thread, never from inside
 * startLocation().
 */
public class AMapLocationClient {
    /**
     * A once-location request still without a fix after this long reports a failure.
     */
    private static final long ONCE_TIMEOUT_MS = 30000;

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationListener updates;

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        locationManager = (LocationManager) (app != null ? app : context).getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    /**
     * Reports the last known fix (GPS first, then network) if there is one; otherwise, or when
     * not once-location, listens to the first enabled provider. Without an enabled provider the
     * result has error code 13, without the location permission 12.
     */
    public void startLocation() {
        stopLocation();
        List<String> providers = providers();
        try {
            Location last = null;
            for (int i = 0; i < providers.size() && last == null; i++) {
                last = locationManager.getLastKnownLocation(providers.get(i));
            }
            if (last != null) {
                post(new AMapLocation(last));
                if (option.isOnceLocation()) {
                    return;
                }
            }
            String provider = null;
            for (String candidate : providers) {
                if (locationManager.isProviderEnabled(candidate)) {
                    provider = candidate;
                    break;
                }
            }
            if (provider == null) {
                if (last == null) {
                    post(failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION));
                }
                return;
            }
            updates = new Updates();
            locationManager.requestLocationUpdates(provider, option.getInterval(), 0, updates, Looper.getMainLooper());
            if (option.isOnceLocation()) {
                mainHandler.postDelayed(() -> {
                    stopLocation();
                    report(failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION));
                }, ONCE_TIMEOUT_MS);
            }
        } catch (SecurityException e) {
            stopLocation();
            post(failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
        }
    }

    /**
     * Stops listening and drops results not yet delivered.
     */
    public void stopLocation() {
        mainHandler.removeCallbacksAndMessages(null);
        if (updates != null) {
            locationManager.removeUpdates(updates);
            updates = null;
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
            stopLocation();
        }
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private static AMapLocation failure(int errorCode) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(errorCode);
        return location;
    }

    private void post(AMapLocation location) {
        mainHandler.post(() -> report(location));
    }

    private void report(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private class Updates implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (option.isOnceLocation()) {
                stopLocation();
            }
            report(new AMapLocation(location));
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
}
