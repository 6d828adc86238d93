package hyz.app.gaodemaplibrary

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.setCityLocation
import hzy.app.networklibrary.util.setDistrictLocation
import hzy.app.networklibrary.util.setLatitude
import hzy.app.networklibrary.util.setLocationPoiName
import hzy.app.networklibrary.util.setLongitude
import hzy.app.networklibrary.util.setProvinceLocation

/** Starts the location client for one fix; its answer goes to a LocationListener. */
class GaodeUtil {

    fun initLocation(listener: AMapLocationListener?): AMapLocationClient {
        val client = AMapLocationClient(App.instance())
        client.setLocationOption(AMapLocationClientOption().setOnceLocation(true).setNeedAddress(true))
        client.setLocationListener(listener)
        client.startLocation()
        return client
    }

    /**
     * Stores a fix (coordinates, province, city, district, and its address as the place name) and posts
     * RefreshLocation with its coordinates; a failed fix posts RefreshLocation with latitude 0.
     */
    class LocationListener(private val context: Context) : AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation?) {
            if (location == null || location.errorCode != 0) {
                EventBusUtil.post(RefreshLocation(0.0, 0.0))
                return
            }
            setLatitude(context, location.latitude)
            setLongitude(context, location.longitude)
            setProvinceLocation(context, location.province ?: "")
            setCityLocation(context, location.city ?: "")
            setDistrictLocation(context, location.district ?: "")
            setLocationPoiName(context, location.address ?: "")
            EventBusUtil.post(RefreshLocation(location.latitude, location.longitude))
        }
    }
}
