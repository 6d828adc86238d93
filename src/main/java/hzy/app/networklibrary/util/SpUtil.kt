/*
 * Keeps the app's account, withdrawal-account, location and state values in one private
 * SharedPreferences file. Each value is offered as top-level functions, many in both a
 * context-argument form and a Context-extension form. The @JvmName annotations give paired forms
 * different names for Java, because both would otherwise compile to the same static signature,
 * such as getUserId(Context). When a key is absent, reads fall back to an empty string, 0, false
 * or the given default. setUserInfo spreads one user bean over the separate keys that the getters
 * read.
 */
@file:JvmName("SpUtil")

package hzy.app.networklibrary.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import hzy.app.networklibrary.basbean.PersonInfoBean

// The one store of the app's saved values; each value is read under the key it is written.
private fun Context.sp(): SharedPreferences = (applicationContext ?: this).getSharedPreferences("angel_sp", Context.MODE_PRIVATE)

/**
 * The elvis turns the platform-typed result into a non-null String for callers.
 */
private fun Context.str(key: String, def: String = ""): String = sp().getString(key, def) ?: def
/**
 * A key must be written with one type throughout, because getInt and the other typed getters throw
 * ClassCastException when the key holds a different type.
 */
private fun Context.int(key: String, def: Int = 0): Int = sp().getInt(key, def)
private fun Context.long(key: String): Long = sp().getLong(key, 0L)
private fun Context.bool(key: String, def: Boolean = false): Boolean = sp().getBoolean(key, def)
/**
 * SharedPreferences has no double type, so doubles are kept as decimal text, and a missing or
 * unparsable value reads 0.0. Example: setBanlance(12.5) stores "12.5", which getBanlance reads
 * back as 12.5.
 */
private fun Context.double(key: String): Double = str(key).toDoubleOrNull() ?: 0.0

/**
 * The editor call follows the value's runtime type. Int, Long and Boolean keep their type, Double
 * and every other value is stored as its toString text, and null is stored as an empty string.
 */
private fun Context.put(key: String, value: Any?) {
    val editor = sp().edit()
    when (value) {
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Boolean -> editor.putBoolean(key, value)
        else -> editor.putString(key, value?.toString() ?: "")
    }
    // apply updates the in-memory copy at once and writes to disk in the background, so a read
    // right after a put already sees the new value.
    editor.apply()
}

// Account
fun getToken(context: Context) = context.str("token")
fun Context.setToken(value: String) = put("token", value)
val Context.token: String @JvmName("tokenValue") get() = str("token")

/**
 * Reads 0 when no user id has been stored.
 */
fun getUserId(context: Context) = context.int("userId")
@JvmName("getUserIdExt") fun Context.getUserId() = int("userId")
fun Context.setUserId(value: Int) = put("userId", value)
val Context.userId: Int @JvmName("userIdValue") get() = int("userId")

fun Context.getPhone() = str("phone")
fun setPhone(context: Context, value: String) = context.put("phone", value)
@JvmName("setPhoneExt") fun Context.setPhone(value: String) = put("phone", value)

fun getInputPhone(context: Context) = context.str("inputPhone")
@JvmName("getInputPhoneExt") fun Context.getInputPhone() = str("inputPhone")
fun setInputPhone(context: Context, value: String) = context.put("inputPhone", value)

fun getName(context: Context) = context.str("name")
@JvmName("getNameExt") fun Context.getName() = str("name")
fun Context.setName(value: String) = put("name", value)

fun getUrl(context: Context) = context.str("url")
@JvmName("getUrlExt") fun Context.getUrl() = str("url")
fun Context.setUrl(value: String) = put("url", value)

fun getHasBaseInfo(context: Context) = context.int("hasBaseInfo")
val Context.hasBaseInfo: Int @JvmName("hasBaseInfoValue") get() = int("hasBaseInfo")
fun setHasBaseInfo(context: Context, value: Int) = context.put("hasBaseInfo", value)
@JvmName("setHasBaseInfoExt") fun Context.setHasBaseInfo(value: Int) = put("hasBaseInfo", value)

fun Context.setHasSetPassword(value: Int) = put("hasSetPassword", value)

fun getZhenrenrenzheng(context: Context) = context.int("zhenrenrenzheng")
fun Context.setZhenrenrenzheng(value: Int) = put("zhenrenrenzheng", value)

fun Context.getVipStatus() = int("vipStatus")
fun setVipStatus(context: Context, value: Int) = context.put("vipStatus", value)
@JvmName("setVipStatusExt") fun Context.setVipStatus(value: Int) = put("vipStatus", value)

fun Context.setFamilyId(value: Int) = put("familyId", value)

fun getYaoqingmaMine(context: Context) = context.str("yaoqingmaMine")
fun Context.setYaoqingmaMine(value: String) = put("yaoqingmaMine", value)

/**
 * Reads the same text key that setBanlance writes, which setUserInfo fills from goldBalance.
 */
fun getBanlance(context: Context) = context.double("banlance")
@JvmName("getBanlanceExt") fun Context.getBanlance() = double("banlance")
fun Context.setBanlance(value: Double) = put("banlance", value)

fun getBanlanceJifen(context: Context) = context.double("banlanceJifen")
fun setBanlanceJifen(context: Context, value: Double) = context.put("banlanceJifen", value)
@JvmName("setBanlanceJifenExt") fun Context.setBanlanceJifen(value: Double) = put("banlanceJifen", value)

fun Context.setUserInfoJsonStr(value: String) = put("userInfoJsonStr", value)

fun getSingeInfoStatus(context: Context) = context.int("singeInfoStatus")

fun getHideZhenrenTipMsg(context: Context) = context.int("hideZhenrenTipMsg")

/** Stores what the user-info bean gives, so the getters above return it. */
fun setUserInfo(context: Context, info: PersonInfoBean?) {
    // A null bean leaves every stored value as it was.
    if (info == null) return
    context.setUserId(info.userId)
    context.setName(info.nickname ?: "")
    context.setUrl(info.headIcon ?: "")
    // A missing or empty phone keeps the phone already stored. Name, head url and invite code, by
    // contrast, are overwritten with an empty string when missing.
    if (!info.phone.isNullOrEmpty()) context.setPhone(info.phone)
    context.setVipStatus(info.isVip)
    context.setZhenrenrenzheng(info.isRealPersonAuth)
    context.setFamilyId(info.familyId)
    context.setYaoqingmaMine(info.recodeCode ?: "")
    context.setBanlance(info.goldBalance)
    // This key has no setter of its own and is written through put directly. getSingeInfoStatus
    // reads it with getInt, which only works while the bean field is an Int.
    context.put("singeInfoStatus", info.singleInfoStatus)
    // The whole bean is also stored as Gson JSON next to the separate keys above.
    context.setUserInfoJsonStr(Gson().toJson(info))
}
@JvmName("setUserInfoExt") fun Context.setUserInfo(info: PersonInfoBean?) = setUserInfo(this, info)

// Withdrawal accounts
fun Context.getBindWxAccount() = str("bindWxAccount")
fun Context.setBindWxAccount(value: String) = put("bindWxAccount", value)
fun Context.getBindWxName() = str("bindWxName")
fun Context.setBindWxName(value: String) = put("bindWxName", value)
fun Context.getBindWxOpenId() = str("bindWxOpenId")
fun Context.setBindWxOpenId(value: String) = put("bindWxOpenId", value)
fun Context.getBindZfbAccount() = str("bindZfbAccount")
fun Context.setBindZfbAccount(value: String) = put("bindZfbAccount", value)
fun Context.getBindZfbName() = str("bindZfbName")
fun Context.setBindZfbName(value: String) = put("bindZfbName", value)

// Location and city
fun getCitySelect(context: Context) = context.str("citySelect")
fun setCitySelect(context: Context, value: String) = context.put("citySelect", value)
fun getCitySelectFirst(context: Context) = context.str("citySelectFirst")
fun setCitySelectFirst(context: Context, value: String) = context.put("citySelectFirst", value)
/**
 * getCity and getCityLocation read the same key, so both return whatever setCityLocation last
 * stored.
 */
fun getCity(context: Context) = context.str("cityLocation")
fun getCityLocation(context: Context) = context.str("cityLocation")
fun setCityLocation(context: Context, value: String) = context.put("cityLocation", value)
fun getProvinceLocation(context: Context) = context.str("provinceLocation")
fun setProvinceLocation(context: Context, value: String) = context.put("provinceLocation", value)
fun getDistrictLocation(context: Context) = context.str("districtLocation")
@JvmName("getDistrictLocationExt") fun Context.getDistrictLocation() = str("districtLocation")
fun setDistrictLocation(context: Context, value: String) = context.put("districtLocation", value)
fun getLocationPoiName(context: Context) = context.str("locationPoiName")
fun setLocationPoiName(context: Context, value: String) = context.put("locationPoiName", value)
/**
 * Latitude and longitude use the text form kept for doubles and read 0.0 until a value is stored.
 */
fun getLatitude(context: Context) = context.double("latitude")
fun setLatitude(context: Context, value: Double) = context.put("latitude", value)
fun getLongitude(context: Context) = context.double("longitude")
fun setLongitude(context: Context, value: Double) = context.put("longitude", value)

// App state
fun getFirstResumeApp(context: Context) = context.bool("firstResumeApp", true)
fun setFirstResumeApp(context: Context, value: Boolean = false) = context.put("firstResumeApp", value)

fun getHttpUrlLocal(context: Context) = context.bool("httpUrlLocal")
fun setHttpUrlLocal(context: Context, value: Boolean) = context.put("httpUrlLocal", value)
@JvmName("setHttpUrlLocalExt") fun Context.setHttpUrlLocal(value: Boolean) = put("httpUrlLocal", value)

/**
 * Internal to this module, where StringUtil exposes it through getCloseWebSocketFromMainAct.
 */
internal fun getCloseWebSocketFromMainAct(context: Context) = context.bool("closeWebSocketFromMainAct")
fun setCloseWebSocketFromMainAct(context: Context, value: Boolean) = context.put("closeWebSocketFromMainAct", value)
@JvmName("setCloseWebSocketFromMainActExt") fun Context.setCloseWebSocketFromMainAct(value: Boolean) = put("closeWebSocketFromMainAct", value)

internal fun getCloseWebSocketChatRoomFromMainAct(context: Context) = context.bool("closeWebSocketChatRoomFromMainAct")
fun setCloseWebSocketChatRoomFromMainAct(context: Context, value: Boolean) = context.put("closeWebSocketChatRoomFromMainAct", value)
@JvmName("setCloseWebSocketChatRoomFromMainActExt") fun Context.setCloseWebSocketChatRoomFromMainAct(value: Boolean) = put("closeWebSocketChatRoomFromMainAct", value)

/**
 * Reads 0 until a keyboard height has been saved through StringUtil.setKeyboardHeight.
 */
internal fun getKeyBoardHeight(context: Context) = context.int("keyBoardHeight")
internal fun setKeyBoardHeight(context: Context, value: Int) = context.put("keyBoardHeight", value)

fun getMessageNotify(context: Context) = context.bool("messageNotify", true)
/**
 * The property form reads and writes the same key as getMessageNotify, with the same default of
 * true.
 */
var Context.messageNotify: Boolean
    @JvmName("messageNotifyValue") get() = bool("messageNotify", true)
    @JvmName("messageNotifySet") set(value) = put("messageNotify", value)

fun getSplashUrl(context: Context) = context.str("splashUrl")
fun setSplashUrl(context: Context, value: String) = context.put("splashUrl", value)
fun getSplashSkipHtml(context: Context) = context.str("splashSkipHtml")
fun setSplashSkipHtml(context: Context, value: String) = context.put("splashSkipHtml", value)

/**
 * Stored with putLong, and reads 0 until first set.
 */
fun getJinriyuanfenTip(context: Context) = context.long("jinriyuanfenTip")
fun setJinriyuanfenTip(context: Context, value: Long) = context.put("jinriyuanfenTip", value)
fun getJujueQuxianTimeLocation(context: Context) = context.long("jujueQuxianTimeLocation")
fun setJujueQuxianTimeLocation(context: Context, value: Long) = context.put("jujueQuxianTimeLocation", value)

/**
 * Stored as text rather than as a boolean, and empty until set.
 */
fun getQsnMoshiKaiqi(context: Context) = context.str("qsnMoshiKaiqi")
fun setQsnMoshiKaiqi(context: Context, value: String) = context.put("qsnMoshiKaiqi", value)
fun getQsnMoshiPwd(context: Context) = context.str("qsnMoshiPwd")
fun setQsnMoshiPwd(context: Context, value: String) = context.put("qsnMoshiPwd", value)

/**
 * Reads false until setShowedVideoHuatiGuideTip stores a value.
 */
fun getShowedVideoHuatiGuideTip(context: Context) = context.bool("showedVideoHuatiGuideTip")
@JvmName("getShowedVideoHuatiGuideTipExt") fun Context.getShowedVideoHuatiGuideTip() = bool("showedVideoHuatiGuideTip")
fun setShowedVideoHuatiGuideTip(context: Context, value: Boolean) = context.put("showedVideoHuatiGuideTip", value)
