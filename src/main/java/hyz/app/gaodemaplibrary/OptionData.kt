/*
 * Parses the bundled area JSON into three index-aligned lists the first time a loader runs and
 * keeps them for the life of the process. Both loaders are synchronized and return at once when
 * their first-level list already has entries. getAreaListHasCurrent builds on getAreaList and
 * reuses its Area objects rather than parsing the file again.
 */
package hyz.app.gaodemaplibrary

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.Area

/**
 * Province, city and district lists from the data file res/raw/gaode_area.json, loaded once. areaList2[i] are
 * the cities of areaList1[i], areaList3[i][j] the districts of areaList2[i][j]. The HasCurrent lists start with
 * a "全国" entry whose only city and district are "不限".
 */
object OptionData {
    @JvmField val areaList1 = ArrayList<Area>()
    @JvmField val areaList2 = ArrayList<ArrayList<Area>>()
    @JvmField val areaList3 = ArrayList<ArrayList<ArrayList<Area>>>()
    @JvmField val areaList1HasCurrent = ArrayList<Area>()
    @JvmField val areaList2HasCurrent = ArrayList<ArrayList<Area>>()
    @JvmField val areaList3HasCurrent = ArrayList<ArrayList<ArrayList<Area>>>()

    /**
     * Parsed as one more province whose single city and single district all have id 0.
     */
    private const val ALL = """{"id":"0","name":"全国","child":[{"id":"0","name":"不限","child":[{"id":"0","name":"不限"}]}]}"""

    fun getAreaList1() = areaList1
    fun getAreaList2() = areaList2
    fun getAreaList3() = areaList3
    fun getAreaList1HasCurrent() = areaList1HasCurrent
    fun getAreaList2HasCurrent() = areaList2HasCurrent

    @Synchronized
    fun getAreaList(context: Context) {
        // A file that parses to an empty list leaves this list empty, so every call reads and
        // parses it again.
        if (areaList1.isNotEmpty()) return
        val text = context.resources.openRawResource(R.raw.gaode_area).bufferedReader().use { it.readText() }
        val provinces: ArrayList<Area> = Gson().fromJson(text, object : TypeToken<ArrayList<Area>>() {}.type)
        fill(provinces, areaList1, areaList2, areaList3)
    }

    @Synchronized
    fun getAreaListHasCurrent(context: Context) {
        if (areaList1HasCurrent.isNotEmpty()) return
        getAreaList(context)
        // The extra entry sits at index 0, so index i of areaList1 is index i+1 in the HasCurrent
        // lists.
        fill(arrayListOf(Gson().fromJson(ALL, Area::class.java)) + areaList1, areaList1HasCurrent, areaList2HasCurrent, areaList3HasCurrent)
    }

    private fun fill(provinces: List<Area>, list1: ArrayList<Area>, list2: ArrayList<ArrayList<Area>>,
                     list3: ArrayList<ArrayList<ArrayList<Area>>>) {
        // A null child becomes an empty list, so every index stays in step with provinces.
        val cities = provinces.map { ArrayList(it.child ?: emptyList()) }
        val districts = cities.map { city -> ArrayList(city.map { ArrayList(it.child ?: emptyList()) }) }
        list3.addAll(districts)
        list2.addAll(cities)
        // list1 is filled last; it is the list both loaders test for emptiness.
        list1.addAll(provinces)
    }
}
