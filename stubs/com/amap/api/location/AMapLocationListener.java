// Stands in for AMapLocationListener of the AMap location SDK (com.amap.api); that library isn't served here.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
