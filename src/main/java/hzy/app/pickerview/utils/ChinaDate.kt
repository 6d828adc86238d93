package hzy.app.pickerview.utils

object ChinaDate {
    private val constellations = arrayOf("摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
        "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座")
    // First day of the second sign in each month.
    private val edges = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)

    /** The star sign of a birthday; month runs from 1 to 12. */
    fun getConstellation(month: Int, day: Int): String {
        val m = month.coerceIn(1, 12)
        return if (day < edges[m - 1]) constellations[m - 1] else constellations[m]
    }
}
