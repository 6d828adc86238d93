/*
 * Each click only calls AppUtil.isFastClick, and its result leads to no action.
 */
package angel.hzy.app.custom

import android.view.View
import hzy.app.networklibrary.util.AppUtil

//只做防重复点击判断
object GengduoSelectClickListener :
    View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
        }
    }
}
