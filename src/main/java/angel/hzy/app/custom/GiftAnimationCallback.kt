/*
 * Logs each playback event of the gift SVGA view that GiftDialogListener starts, and hides that
 * view once playback finishes.
 */
package angel.hzy.app.custom

import android.view.View

import angel.hzy.app.R

import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView

import hzy.app.networklibrary.util.LogUtil

class GiftAnimationCallback(private val dialogListener: GiftDialogListener) : SVGACallback {

    override fun onPause() {
        LogUtil.show("onPause", "SVGAImageView")
    }

    override fun onFinished() {
        LogUtil.show("onFinished", "SVGAImageView")
        //结束
        val giftImg: SVGAImageView = dialogListener.chatActivity.findViewById(R.id.gift_gif_img)
        giftImg.setVisibility(View.GONE)
    }

    override fun onRepeat() {
        LogUtil.show("onRepeat", "SVGAImageView")
    }

    override fun onStep(frame: Int, percentage: Double) {
        LogUtil.show("onStep frame:$frame  percentage:$percentage", "SVGAImageView")
    }
}
