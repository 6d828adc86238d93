/*
 * Shows a seven-slice prize wheel in a full-screen activity with a header. initView builds
 * parallel per-slice arrays of colours, labels and icons, packs them into a WheelSurfView.Builder
 * configuration and hands it to zhuanpanView. It also attaches a ZhuanpanRotateListener, which
 * confirms, starts and reports each spin. Other screens open it through newInstance.
 */
package angel.hzy.app.chatroom

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity

import com.cretin.www.wheelsruflibrary.view.WheelSurfView

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader

import kotlinx.android.synthetic.main.chatroom_activity_zhuanpan.*

/**
 * Description : 幸运大转盘
 */
class ZhuanpanActivity : AppBaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int = R.layout.chatroom_activity_zhuanpan

    override fun initView() {

        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, true)
        (layout_header as LayoutHeader).setTitle("幸运大转盘")


        // There is one colour per slice, and the array length (7) must agree with des, the icon
        // count and setmTypeNum. After the first slice, the colours alternate between two values.
        val colors = arrayOfNulls<Int>(7).apply {
            this[0] = (Color.parseColor("#fef9f7"))
            this[1] = (Color.parseColor("#fbc6a9"))
            this[2] = (Color.parseColor("#ffdecc"))
            this[3] = (Color.parseColor("#fbc6a9"))
            this[4] = (Color.parseColor("#ffdecc"))
            this[5] = (Color.parseColor("#fbc6a9"))
            this[6] = (Color.parseColor("#ffdecc"))
        }
        // Labels are matched to slices by index, in the same order as colors.
        val des = arrayOf(
            "王 者 皮 肤",
            "1 8 0 积 分",
            "L O L 皮 肤",
            "谢 谢 参 与",
            "2 8 积 分",
            "微 信 红 包",
            "5 Q 币"
        )

        val icons = arrayListOf<Bitmap>()
        // The loop runs colors.size (7) times and decodes the same drawable each time, so every
        // slice gets an identical icon.
        for (i in 0 until colors.size) {
            icons.add(BitmapFactory.decodeResource(this.resources, R.drawable.iphone))
        }

        val rotateBitmaps = arrayListOf<Bitmap>()
        // The builder receives the list returned by WheelSurfView.rotateBitmaps, not the raw
        // decoded bitmaps.
        rotateBitmaps.addAll(WheelSurfView.rotateBitmaps(icons))
        // setmTypeNum(7) sets the slice count, which matches the seven-entry arrays above.
        val builder = WheelSurfView.Builder()
                .setmColors(colors)
                .setmDeses(des)
                .setmIcons(rotateBitmaps)
                .setmType(1)
                .setmTypeNum(7)
                .setmTextColor(resources.getColor(R.color.main_color))
                .setmTextSize(AppUtil.dp2px(12f))
                .setmGoImgRes(R.drawable.node)
                .setmHuanImgRes(R.drawable.yuanhuan)
                .build()

        zhuanpanView.setConfig(builder)
        // The listener keeps this activity so it can later reach mContext and look up
        // zhuanpanView.
        zhuanpanView.setRotateListener(ZhuanpanRotateListener(this))
    }

    // The empty-state view is root_layout, so the layout must contain a LinearLayout with that id.
    override fun getEmptyLayout(): View {
        val findViewById: LinearLayout = findViewById(R.id.root_layout)
        return findViewById
    }

    override fun onPause() {
        super.onPause()
    }

    companion object {
        /**
         * This starts the activity directly and returns nothing, despite its name.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, ZhuanpanActivity::class.java))
        }
    }
}
