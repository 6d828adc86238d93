/*
 * Handles taps on the city label. It reads both location permissions first, then always asks the
 * host MainActivity for a location, and opens the city picker only when both permissions were
 * granted.
 */
package angel.hzy.app.main

import android.Manifest
import android.content.pm.PackageManager
import android.view.View

import androidx.core.app.ActivityCompat

import angel.hzy.app.MainActivity
import angel.hzy.app.R

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * The city label of MainTabFragment: with both location permissions the city picker opens,
 * otherwise only a location request is made.
 */
class CityTipClickListener(private val mView: View, private val fragment: MainTabFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        val mContext = fragment.mContext
        // Computed before requestLocation runs, so whether the picker opens depends on the
        // permission state at the moment of the tap. Any change that call brings about is seen on
        // a later tap.
        val granted = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        (mContext as? MainActivity)?.requestLocation(true)
        if (granted) {
            fragment.showChoose(mView.findViewById<TextViewApp>(R.id.city_tip_text), "选择城市")
        }
    }
}
