package angel.hzy.app

import android.view.View

import hzy.app.networklibrary.util.AppUtil

/** The tab bar's centre image: enters the official voice room. */
internal class FabuClickListener(private val owner: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        owner.fabuAction()
    }
}
