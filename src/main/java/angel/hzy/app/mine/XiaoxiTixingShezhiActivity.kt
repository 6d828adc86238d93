/*
 * Shows a settings screen with one toggle for message notifications, opened through newInstance.
 * initView sets up the header and starts the toggle image's selected state from
 * mContext.messageNotify. Each tap flips the selected state and writes the result back, so the
 * image and messageNotify always agree.
 */
package angel.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.messageNotify
import hzy.app.networklibrary.view.LayoutHeader

//消息提醒设置
class XiaoxiTixingShezhiActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the screen from any Context with no extras.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, XiaoxiTixingShezhiActivity::class.java))
        }
    }


    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(), mContext,
            findViewById<LayoutHeader>(R.id.layout_header),
            true, true
        )
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("消息提醒设置")
        // The toggle shows the current messageNotify value when the screen opens.
        findViewById<ImageView>(R.id.xiaoxitixing_tip_img).isSelected = mContext.messageNotify
        findViewById<ImageView>(R.id.xiaoxitixing_tip_img)
            .setOnClickListener {
                // The flip happens first and the write-back second, so messageNotify receives the
                // new state and not the old one.
                findViewById<ImageView>(R.id.xiaoxitixing_tip_img).isSelected =
                    !findViewById<ImageView>(R.id.xiaoxitixing_tip_img).isSelected
                mContext.messageNotify = findViewById<ImageView>(R.id.xiaoxitixing_tip_img).isSelected
            }

        initData()
    }


    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
    }

    override fun getLayoutId(): Int = R.layout.mine_activity_xiaoxitixing_shezhi

}
