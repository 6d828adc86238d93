package angel.hzy.app.faxian

import android.content.Context

/** The anti-fraud guide from the server. */
class FangzhapianActivity : ShequgongyueActivity() {

    companion object {
        fun newInstance(mContext: Context) = ShequgongyueActivity.start(mContext, FangzhapianActivity::class.java, 7, "防诈骗指南")
    }
}
