/*
 * Handles the gift dialog's two confirm callbacks: a picked gift is sent through the chat activity
 * and its SVGA animation is played once on the chat screen, while the no-argument confirm calls
 * openChongzhiJinbiDialog.
 */
package angel.hzy.app.custom

import android.app.Activity
import android.widget.FrameLayout

import angel.hzy.app.R
import angel.hzy.app.util.ModuleUtil

import com.opensource.svgaplayer.SVGAImageView

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.GiftListInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment

class GiftDialogListener(
    internal val chatActivity: ChatGroupActivityCustom,
    private val fragment: SendGiftDialogFragment
) :
    BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick(info: BaseDataBean) {
        // Other BaseDataBean types are ignored; the send request starts before the animation is
        // loaded.
        if (info is GiftListInfoBean.GiftListBean) {
            chatActivity.requestSendGiftInfo(info)
            //加载礼物
            val giftImg: SVGAImageView = chatActivity.findViewById(R.id.gift_gif_img)
            //设置通用的SVGACallback
            giftImg.loops = 1
            // The callback is set before loading, so onFinished can hide the view after the single
            // loop.
            giftImg.callback = GiftAnimationCallback(this)
            ModuleUtil.loadGiftAnimation(
                chatActivity.mContext as Activity,
                info.gifUrl,
                "",
                chatActivity.findViewById<SVGAImageView>(R.id.gift_gif_img),
                chatActivity.findViewById<FrameLayout>(R.id.root_layout_parent)
            )
        }

    }

    override fun onConfirmClick() {
        fragment.clearAlpha = false
        chatActivity.openChongzhiJinbiDialog()
    }
}
