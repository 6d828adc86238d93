/*
 * Drives the spin lifecycle for ZhuanpanActivity's wheel. Before a spin it asks for confirmation
 * in an AlertDialog, and only the positive button starts rotation, toward a randomly chosen slice.
 * Cancelling does nothing, per-frame rotation updates are ignored, and rotateEnd shows a toast
 * with the landed position and its label.
 */
package angel.hzy.app.chatroom

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import angel.hzy.app.R

import com.cretin.www.wheelsruflibrary.listener.RotateListener
import com.cretin.www.wheelsruflibrary.view.WheelSurfView

import hzy.app.networklibrary.util.showToast

import java.util.Random

/**
 * Description : 转盘动画监听器
 */
class ZhuanpanRotateListener constructor(private val activity: ZhuanpanActivity) : RotateListener {
    /**
     * This callback does not spin the wheel itself; rotation begins only from the dialog's
     * positive button.
     */
    override fun rotateBefore(goImg: ImageView) {
        val builder = AlertDialog.Builder(activity.mContext)
        builder.setTitle("温馨提示")
        builder.setMessage("确定要花费100积分抽奖？")
        builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // nextInt(7) yields 0 to 6, so adding 1 gives a one-based target from 1 to 7. For
                // example, a draw of 6 selects slice 7.
                val target = Random().nextInt(7) + 1
                // The wheel is looked up by id on each click rather than held as a field.
                activity.findViewById<WheelSurfView>(R.id.zhuanpanView).startRotate(target)
            }

        })
        builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {

            }

        })
        builder.show()

    }

    override fun rotating(valueAnimator: ValueAnimator) {

    }

    override fun rotateEnd(position: Int, des: String) {
        activity.mContext.showToast("结束了 位置：$position   描述：$des")
    }

}
