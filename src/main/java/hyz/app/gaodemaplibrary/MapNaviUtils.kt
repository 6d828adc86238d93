/*
 * Computes the great-circle distance between two LatLng points with the haversine formula on a
 * sphere of mean Earth radius.
 */
package hyz.app.gaodemaplibrary

import com.amap.api.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object MapNaviUtils {
    private const val EARTH_RADIUS = 6371008.8

    /** Great-circle distance between two points, in metres. */
    fun calculateDistance(start: LatLng, end: LatLng): Float {
        val lat1 = Math.toRadians(start.latitude)
        val lat2 = Math.toRadians(end.latitude)
        val dLat = lat2 - lat1
        val dLon = Math.toRadians(end.longitude - start.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
        // Capping h at 1 keeps rounding from handing asin a value above 1, which would give NaN;
        // antipodal points give about 20,015 km.
        return (2 * EARTH_RADIUS * asin(sqrt(h.coerceAtMost(1.0)))).toFloat()
    }
}
