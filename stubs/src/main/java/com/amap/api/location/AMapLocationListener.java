// Stand-in for AMap's AMapLocationListener (com.amap.api.location, served as com.amap.api:location, but a real fix
// needs its native code, the device's position and AMap's servers, none of which this host has): receives each fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
