// Stands in for AMapLocation of the AMap location SDK (com.amap.api); that library isn't served here.
package com.amap.api.location;

import android.location.Location;

/**
 * A platform location plus an error code: 0 for a fix; otherwise latitude and longitude are 0.
 */
public class AMapLocation extends Location {
    private int errorCode;

    public AMapLocation(Location location, int errorCode) {
        super(location);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
