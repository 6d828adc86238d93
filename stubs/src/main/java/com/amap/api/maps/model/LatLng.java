// Stand-in for AMap's LatLng (com.amap.api.maps.model, served as com.amap.api:3dmap, but its native map engine needs a
// device's screen and AMap's servers, which this host lacks): a latitude/longitude pair.
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
