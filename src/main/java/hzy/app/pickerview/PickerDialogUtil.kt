package hzy.app.pickerview

import android.content.Context
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView
import java.util.Calendar

/** Builds the pickers; the caller shows them. option arguments are the indices each wheel starts at. */
object PickerDialogUtil {

    fun initStringPickerView(context: Context, option: Int, list: List<String>,
                             listener: OptionsPickerView.OnOptionsSelectListener,
                             title: String, color: Int): OptionsPickerView<String> =
        OptionsPickerView(context, title, color, false, list, null, null, option, 0, 0, listener)

    fun initKindInfoPickerView(context: Context, option: Int, list: List<KindInfoBean>,
                               listener: OptionsPickerView.OnOptionsSelectListener,
                               title: String, color: Int): OptionsPickerView<KindInfoBean> =
        OptionsPickerView(context, title, color, false, list, null, null, option, 0, 0, listener)

    /** Linked lists of up to three levels; a null second or third level leaves that wheel out. */
    fun <T> initCityPickView(context: Context, option1: Int, option2: Int, option3: Int,
                             list1: List<T>, list2: List<List<T>>?, list3: List<List<List<T>>>?,
                             listener: OptionsPickerView.OnOptionsSelectListener,
                             title: String, color: Int, isDialog: Boolean = false): OptionsPickerView<T> =
        OptionsPickerView(context, title, color, isDialog, list1, list2, list3, option1, option2, option3, listener)

    /** Year, month and day between start and end, opening at selected. */
    fun initTimePickView(context: Context, listener: TimePickerView.OnTimeSelectListener,
                         selected: Calendar, start: Calendar, end: Calendar, title: String): TimePickerView =
        TimePickerView(context, title, true, selected, start, end, listener)

    fun initTimePickViewOnlyYearMonth(context: Context, listener: TimePickerView.OnTimeSelectListener,
                                      selected: Calendar, start: Calendar, end: Calendar, title: String): TimePickerView =
        TimePickerView(context, title, false, selected, start, end, listener)
}
