package angel.hzy.app.faxian

import android.content.Context

/** The minor protection page from the server. */
class WeichengnianbaohuActivity : ShequgongyueActivity() {

    companion object {
        fun newInstance(mContext: Context) = ShequgongyueActivity.start(mContext, WeichengnianbaohuActivity::class.java, 8, "未成年人保护")
    }
}
