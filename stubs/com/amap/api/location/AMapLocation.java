// Stands in for AMapLocation of the AMap location SDK (com.amap.api); that library isn't served here.
package com.amap.api.location;

import android.location.Location;

/**
 * A platform location plus an error code: 0 for a fix, otherwise latitude and longitude are 0.
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /**
     * The app lacks the location permission.
     */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /**
     * No location provider is enabled, or none gave a fix in time.
     */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;

    private int errorCode = LOCATION_SUCCESS;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
