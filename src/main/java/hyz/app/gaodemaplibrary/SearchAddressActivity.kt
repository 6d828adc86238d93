/*
 * Builds a pick list for the city passed in the intent and rebuilds it on every edit of the search
 * box. search looks the city up in OptionData to find its province, then adds rows in order: the
 * typed text, the stored current location if it matches, and the city's districts whose names
 * contain the keyword. items and the adapter's strings are filled in the same order, so a tapped
 * position indexes items directly.
 */
package hyz.app.gaodemaplibrary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLocationPoiName
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getProvinceLocation
import kotlinx.android.synthetic.main.gaode_activity_search_address.*

/**
 * Picks an address in a city: the current location, the typed place, or one of the city's districts from
 * OptionData. A tap posts SearchAddressEvent and closes the screen. With no search service, only the current
 * location carries coordinates (the others have 0, 0).
 */
class SearchAddressActivity : AppCompatActivity() {
    private val items = ArrayList<SearchAddressEvent>()
    private lateinit var adapter: ArrayAdapter<String>
    private var city = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gaode_activity_search_address)
        // A missing extra gives an empty city, which matches no city name in OptionData, so no
        // district rows appear.
        city = intent.getStringExtra("city") ?: ""
        OptionData.getAreaList(this)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList<String>())
        gaode_address_list.adapter = adapter
        gaode_address_list.setOnItemClickListener { _, _, position, _ ->
            EventBusUtil.post(items[position])
            finish()
        }
        gaode_back.setOnClickListener { finish() }
        gaode_search_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                search(s?.toString()?.trim() ?: "")
            }
        })
        // An empty keyword is contained in every name, so the first list shows the current
        // location and all districts.
        search("")
    }

    private fun search(keyword: String) {
        items.clear()
        // The first province holding a city of that name wins; null when none does.
        val province = OptionData.areaList1.indices.firstOrNull { i -> OptionData.areaList2[i].any { it.name == city } }
        val provinceName = province?.let { OptionData.areaList1[it].name } ?: ""
        if (keyword.isNotEmpty()) {
            items.add(address(keyword, provinceName, city, "", false))
        }
        // A latitude of 0.0 is taken as no stored location.
        if (getLatitude(this) != 0.0) {
            // With no stored place name the district stands in, and the keyword filters it the
            // same way.
            val poi = getLocationPoiName(this).ifEmpty { getDistrictLocation(this) }
            if (poi.contains(keyword)) {
                items.add(address(poi, getProvinceLocation(this), getCityLocation(this), getDistrictLocation(this), true))
            }
        }
        if (province != null) {
            // Cannot be -1, since province was chosen for holding this city.
            val cityIndex = OptionData.areaList2[province].indexOfFirst { it.name == city }
            OptionData.areaList3[province][cityIndex].filter { it.name.contains(keyword) }
                .forEach { items.add(address(it.name, provinceName, city, it.name, false)) }
        }
        adapter.clear()
        adapter.addAll(items.map { it.addressName + "\n" + it.address })
    }

    private fun address(name: String, province: String, city: String, area: String, here: Boolean) = SearchAddressEvent().also {
        it.addressName = name
        // E.g. province 广东省, city 广州市, area 天河区, name 天河区 gives 广东省广州市天河区; a city equal to its
        // province, as 北京市, is written once, and a name equal to the area is not repeated.
        it.address = province + (if (city == province) "" else city) + area + (if (name == area) "" else name)
        it.addressProvince = province
        it.addressCity = city
        it.addressArea = area
        // Only the current-location row gets real coordinates; every other row carries 0, 0.
        it.latitude = if (here) getLatitude(this) else 0.0
        it.longitude = if (here) getLongitude(this) else 0.0
    }

    companion object {
        /** The event goes to every subscriber; tag (the asking screen) is not needed for that. */
        fun newInstance(context: Context, city: String, tag: String) {
            context.startActivity(Intent(context, SearchAddressActivity::class.java).putExtra("city", city))
        }
    }
}
