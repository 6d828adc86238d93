/*
 * Listens to the SVGA gift animation's playback callbacks and logs each one under the
 * `SVGAImageView` tag. When playback finishes, it looks up the `gift_gif_img` view on the parent's
 * `chatActivity` and hides it.
 */
package angel.hzy.app.custom

import android.view.View

import angel.hzy.app.R

import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView

import hzy.app.networklibrary.util.LogUtil

class ChatActivityCustomSendGiftDialogOnConfirmClick(private val parent: SendGiftDialogListener)
    : SVGACallback {

    override fun onStep(frame: Int, percentage: Double) {
        LogUtil.show("onStep frame:$frame  percentage:$percentage", "SVGAImageView")
    }

    override fun onPause() {
        LogUtil.show("onPause", "SVGAImageView")
    }

    override fun onFinished() {
        LogUtil.show("onFinished", "SVGAImageView")
        // The view is looked up on each finish instead of being held. `GONE` also takes it out of
        // the layout.
        val img = parent.chatActivity.findViewById<SVGAImageView>(R.id.gift_gif_img)
        img.visibility = View.GONE
    }

    override fun onRepeat() {
        LogUtil.show("onRepeat", "SVGAImageView")
    }
}
