/*
 * KindData keeps picker selection state and opens picker dialogs for three kinds of choice: a
 * three-level area picker over OptionData's lists, a one-level picker over a KindInfoBean list,
 * and a year-month start/end range picker. Each selection is written back into KindInfoBean
 * holders (option index, idStr, name, id, min, max) that the caller passes in or that default to
 * the option*Location fields, so the next open starts at the last position. initAddressOption
 * fills the same holders by searching for a name on a background executor. The date flow chains
 * two pickers: picking a start month opens the end picker, and closing that picker without both
 * values clears the range.
 */
package angel.hzy.app.common

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import angel.hzy.app.R

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.showToast
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class KindData {

    /**
     * Three-level tree that only initZhiweiData fills: 19 top entries, each with 5 children, each
     * child with 7 children.
     */
    val mListZhiwei = ArrayList<KindInfoBean>()

    /**
     * selectInfo has an empty default body, so an implementer only overrides it when it needs the
     * picked name.
     */
    interface SelectInfoListener {
        fun selectInfo(selectStr: String) {}
    }

    /**
     * Clears the list first, so repeat calls rebuild the tree rather than append to it. Every top
     * entry gets the same from2g and from3g names, and the index suffixes keep the labels apart:
     * i=0, j=2, k=1 gives "法务 0-2" and "前台 0-2-1".
     */
    private fun initZhiweiData() {
        mListZhiwei.clear()
        val from1g = arrayOf(
                "人事/财务/行政",
                "高级管理",
                "销售",
                "运营",
                "市场",
                "技术",
                "教育培训",
                "金融",
                "设计",
                "传媒",
                "房地产/建筑",
                "服务业",
                "产品",
                "医疗健康 ",
                "供应链/物流",
                "生产制造",
                "采购/贸易",
                "旅游",
                "其他"
        )
        val from2g = arrayOf(
                "人力资源",
                "行政",
                "财务",
                "法务",
                "其他职能职位"
        )
        val from3g = arrayOf(
                "行政专员/助理",
                "前台",
                "行政主管",
                "经理助理",
                "后勤",
                "行政经理",
                "行政总监"
        )
        // The bounds 0..18, 0..4 and 0..6 are hard-coded to the array sizes 19, 5 and 7. Changing
        // an array's length without changing its bound throws an index error or drops entries.
        for (i in 0..18) {
            val bean1 = KindInfoBean()
            bean1.name = from1g[i] + " " + i
            for (j in 0..4) {
                val bean2 = KindInfoBean()
                bean2.name = from2g[j] + " " + i + "-" + j
                for (k in 0..6) {
                    val bean3 = KindInfoBean()
                    bean3.name = from3g[k] + " " + i + "-" + j + "-" + k
                    bean2.items.add(bean3)
                }
                bean1.items.add(bean2)
            }
            mListZhiwei.add(bean1)
        }
    }

    //添加获取城市数据
    fun initAddressDataHasCurrent(mContext: BaseActivity) {
        OptionData.getAreaListHasCurrent(mContext)
    }

    //添加获取城市数据
    fun initAddressData(mContext: BaseActivity) {
        OptionData.getAreaList(mContext)
    }

    //根据城市名查找对应的选项位置
    fun initAddressOption(mContext: BaseActivity, city: String, isCity: Boolean = false,
                          option1: KindInfoBean = option1Location, option2: KindInfoBean = option2Location,
                          option3: KindInfoBean = option3Location) {
        // An empty city name starts no search and leaves the holders as they are.
        if (city.length > 0) {
            // The method returns before the search finishes, so the holders can still hold their
            // old values right after the call.
            ExecutorObj.newExecutorService().execute {
                // A break only leaves the innermost loop, so hasOption is what makes the outer
                // loops skip every index after the first match.
                var hasOption = false
                for (i in OptionData.areaList1.indices) {
                    if (!hasOption) {
                        val areaOne = OptionData.areaList1[i]
                        for (j in areaOne.child.indices) {
                            if (!hasOption) {
                                val areaTwo = areaOne.child[j]
                                // When isCity is true, the name is matched against second-level
                                // entries and only option1 and option2 are set. When it is false,
                                // it is matched against third-level entries and all three are set.
                                // A match at areaList1[3].child[5].child[2] sets the options to 3,
                                // 5 and 2.
                                if (isCity) {
                                    if (areaTwo.name == city) {
                                        option1.option = i
                                        option1.idStr = areaOne.id

                                        option2.option = j
                                        option2.idStr = areaTwo.id
                                        hasOption = true

                                        // This break leaves the j loop, and hasOption then turns
                                        // the remaining i passes into no-ops.
                                        break
                                    }
                                }
                                if (!isCity) {
                                    for (k in areaTwo.child.indices) {
                                        val areaThree = areaTwo.child[k]
                                        if (areaThree.name == city) {
                                            option1.option = i
                                            option1.idStr = areaOne.id

                                            option2.option = j
                                            option2.idStr = areaTwo.id

                                            option3.option = k
                                            option3.idStr = areaThree.id
                                            hasOption = true

                                            // This break leaves only the k loop, and the remaining
                                            // j passes are skipped through the hasOption check.
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the keyboard and loads OptionData's area lists before building the dialog, which opens
     * at the indices stored in the holders. A null option2 or option3 passes a null list for that
     * column and a start index of 0.
     */
    fun showLocation(mContext: BaseActivity, textView: TextView?, title: String = "选择所在地", split: String = "",
                     option1: KindInfoBean = option1Location, option2: KindInfoBean? = option2Location, option3: KindInfoBean? = option3Location,
                     color: Int = R.color.gray_3,
                     listener: LocationSelectListener? = null, isDialog: Boolean = false) {
        AppUtil.hideInput(mContext)

        initAddressData(mContext)

        // The dialog is built from areaList1, areaList2 and areaList3. The listener indexes the
        // same lists with op1, op2 and op3, so those indices are positions in them.
        PickerDialogUtil.initCityPickView(mContext, option1.option, option2?.option ?: 0, option3?.option ?: 0,
                OptionData.areaList1,
                if (option2 != null) OptionData.areaList2 else null,
                if (option3 != null) OptionData.areaList3 else null,
                OptionsPickerView.OnOptionsSelectListener { op1, op2, op3, _, _ ->
                    val address = OptionData.areaList1[op1].name + split +
                            OptionData.areaList2[op1][op2].name + split +
                            OptionData.areaList3[op1][op2][op3].name

                    option1.idStr = OptionData.areaList1[op1].id
                    if (option2 != null) {
                        option2.idStr = OptionData.areaList2[op1][op2].id
                    }
                    if (option3 != null) {
                        option3.idStr = OptionData.areaList3[op1][op2][op3].id
                    }

                    option1.name = OptionData.areaList1[op1].name
                    if (option2 != null) {
                        option2.name = OptionData.areaList2[op1][op2].name
                    }
                    if (option3 != null) {
                        option3.name = OptionData.areaList3[op1][op2][op3].name
                    }

                    textView?.text = address

                    // The new indices are stored so the next showLocation call on these holders
                    // opens at this selection.
                    option1.option = op1
                    if (option2 != null) {
                        option2.option = op2
                    }
                    if (option3 != null) {
                        option3.option = op3
                    }

                    // The listener gets the same string that was written to the TextView.
                    listener?.showLocationStr(address)
                }, title, color, isDialog).show()
    }

    /**
     * Same flow as showLocation, but it loads and reads the HasCurrent area lists.
     */
    fun showLocationHasCurrent(mContext: BaseActivity, textView: TextView?, title: String = "选择所在地", split: String = "",
                               option1: KindInfoBean = option1Location, option2: KindInfoBean? = option2Location, option3: KindInfoBean? = option3Location,
                               color: Int = R.color.gray_3,
                               listener: LocationSelectListener? = null, isDialog: Boolean = false) {
        AppUtil.hideInput(mContext)

        initAddressDataHasCurrent(mContext)

        PickerDialogUtil.initCityPickView(mContext, option1.option, option2?.option ?: 0, option3?.option ?: 0,
                OptionData.areaList1HasCurrent,
                if (option2 != null) OptionData.areaList2HasCurrent else null,
                if (option3 != null) OptionData.areaList3HasCurrent else null,
                OptionsPickerView.OnOptionsSelectListener { op1, op2, op3, _, _ ->
                    var address = OptionData.areaList1HasCurrent[op1].name + split +
                            OptionData.areaList2HasCurrent[op1][op2].name + split +
                            OptionData.areaList3HasCurrent[op1][op2][op3].name

                    // A top-level choice named "全国" or "不限" replaces the joined three-level text
                    // with that single name. The ids, names and indices of all three holders are
                    // still set from the picked positions.
                    if (OptionData.areaList1HasCurrent[op1].name == "全国"
                            || OptionData.areaList1HasCurrent[op1].name == "不限") {
                        address = OptionData.areaList1HasCurrent[op1].name
                    }

                    option1.idStr = OptionData.areaList1HasCurrent[op1].id
                    if (option2 != null) {
                        option2.idStr = OptionData.areaList2HasCurrent[op1][op2].id
                    }
                    if (option3 != null) {
                        option3.idStr = OptionData.areaList3HasCurrent[op1][op2][op3].id
                    }

                    option1.name = OptionData.areaList1HasCurrent[op1].name
                    if (option2 != null) {
                        option2.name = OptionData.areaList2HasCurrent[op1][op2].name
                    }
                    if (option3 != null) {
                        option3.name = OptionData.areaList3HasCurrent[op1][op2][op3].name
                    }

                    textView?.text = address

                    option1.option = op1
                    if (option2 != null) {
                        option2.option = op2
                    }
                    if (option3 != null) {
                        option3.option = op3
                    }

                    listener?.showLocationStr(address)
                }, title, color, isDialog).show()
    }

    /**
     * A null optionData shows a toast and opens no dialog, and an empty list shows a different
     * toast. The picker opens at optionData.option.
     */
    fun changeKindData(mContext: BaseActivity, textView: TextView?, list: ArrayList<KindInfoBean>, optionData: KindInfoBean?,
                       title: String = "请选择", color: Int = R.color.gray_3,
                       isHasEmpty: Boolean = true) {
        AppUtil.hideInput(mContext)

        // Inside run, optionData is the receiver, so the bare id, min, max and option assignments
        // below write into optionData.
        optionData?.run {
            if (list.isEmpty()) {
                mContext.showToast("暂无数据")
                // run is inline, so this return leaves changeKindData itself.
                return
            }

            PickerDialogUtil.initKindInfoPickerView(mContext, option, list,
                    OptionsPickerView.OnOptionsSelectListener { op1, _, _, _, _ ->
                        if (isHasEmpty) {
                            // With isHasEmpty set, an entry whose id is 0 or below puts empty text
                            // in the TextView. optionData.id still receives that id.
                            textView?.text = list[op1].let {
                                if (it.id <= 0) {
                                    ""
                                } else {
                                    list[op1].name
                                }
                            }
                        } else {
                            textView?.text = list[op1].name
                        }

                        id = list[op1].id
                        min = list[op1].min
                        max = list[op1].max

                        option = op1
                    }, title, color).show()
        } ?: run {
            mContext.showToast("数据索引不能为空")
        }
    }

    /**
     * Works like changeKindData without the empty-id case. It also copies position and type, then
     * calls listener.selectInfo with the picked name once the holder is updated.
     */
    fun changeKindDataWithListener(mContext: BaseActivity, textView: TextView?, list: ArrayList<KindInfoBean>, optionData: KindInfoBean?,
                                   listener: SelectInfoListener, title: String = "请选择", color: Int = R.color.gray_3) {
        AppUtil.hideInput(mContext)

        optionData?.run {
            if (list.isEmpty()) {
                mContext.showToast("暂无数据")
                return
            }

            PickerDialogUtil.initKindInfoPickerView(mContext, option, list,
                    OptionsPickerView.OnOptionsSelectListener { op1, _, _, _, _ ->
                        textView?.text = list[op1].name

                        id = list[op1].id
                        min = list[op1].min
                        max = list[op1].max
                        position = list[op1].position
                        type = list[op1].type

                        option = op1

                        listener.selectInfo(list[op1].name)
                    }, title, color).show()
        } ?: run {
            mContext.showToast("数据索引不能为空")
        }
    }

    /**
     * Default holders shared by initAddressOption, showLocation and showLocationHasCurrent. A
     * preset from initAddressOption therefore decides where the area picker first opens.
     */
    val option1Location = KindInfoBean()
    val option2Location = KindInfoBean()
    val option3Location = KindInfoBean()

    interface LocationSelectListener {
        fun showLocationStr(name: String)
    }

    //===========================================查询日期==============================================

    var startTimeStr = ""
    var endTimeStr = ""
    /**
     * Range limits for the next picker, rebuilt on every changeDateWithStartEnd call.
     */
    private var startCalendar = Calendar.getInstance()
    private var endCalendar = Calendar.getInstance()

    /**
     * Formats are "yyyy-MM". Picking a start sets startTimeStr, clears endTimeStr, shows
     * "开始时间：2020-05" and opens the end picker. Picking an end then shows "2020-05 - 2021-01".
     */
    fun changeDateWithStartEnd(mContext: BaseActivity, isStart: Boolean, textView: TextView) {
        AppUtil.hideInput(mContext)

        // The picker opens at the parsed startTimeStr when it is set, otherwise at the current
        // month. For the end picker this means it opens at the chosen start month.
        val selectedDate = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        if (!TextUtils.isEmpty(startTimeStr)) {
            selectedDate.time = sdf.parse(startTimeStr) ?: Date()
        }

        if (isStart) {
            startCalendar = Calendar.getInstance()
            // Calendar months are zero-based, so 0 means January. The start may range from January
            // 1955 to the present.
            startCalendar.set(1955, 0, 1)
            endCalendar = Calendar.getInstance()
        } else {
            startCalendar = Calendar.getInstance()
            // The end may range from the start month to the present. An unparsable start falls
            // back to the current date.
            startCalendar.time = sdf.parse(startTimeStr) ?: Date()
            endCalendar = Calendar.getInstance()
        }

        val pickerView = PickerDialogUtil.initTimePickViewOnlyYearMonth(mContext,
                object : TimePickerView.OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        date?.let {
                            val time = sdf.format(date)

                            if (isStart) {
                                startTimeStr = time
                                endTimeStr = ""

                                textView.text = "开始时间：$startTimeStr"

                                // This recursive call is what chains the end picker right after a
                                // start is chosen.
                                changeDateWithStartEnd(mContext, false, textView)
                            } else {
                                endTimeStr = time

                                textView.text = "$startTimeStr - $endTimeStr"
                            }
                        }
                    }

                    override fun onCurrentTimeSelect(date: Date?): String {
                        return ""
                    }
                }, selectedDate,
                startCalendar, endCalendar,
                if (isStart) {
                    "开始时间选择"
                } else {
                    "结束时间选择"
                })
        // The check only runs for the end picker. If it closes while either string is empty, both
        // strings and the TextView are cleared, so a half-chosen range is never kept.
        pickerView.setOnDismissListener {
            if (!isStart) {//结束日期不选重来
                if (startTimeStr.isEmpty() || endTimeStr.isEmpty()) {
                    startTimeStr = ""
                    endTimeStr = ""

                    textView.text = ""
                }
            }
        }
        pickerView.show()
    }
}
