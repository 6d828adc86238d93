// Stand-in for AMap's AMapLocationListener (com.amap.api.location, not served by any registry): receives each fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
