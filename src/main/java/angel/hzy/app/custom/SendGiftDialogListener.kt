/*
 * Connects the gift dialog's confirm callbacks to the chat screen. Choosing a gift sends the gift
 * request and plays that gift's SVGA animation once, and the no-argument confirm opens the
 * recharge dialog instead. SendGiftDialogListener holds the chat activity and the dialog fragment.
 * OnConfirmClickCallback gets the animation's end event and reaches the same activity through the
 * listener's public chatActivity field. The loop count and callback are set on the view before the
 * animation is loaded.
 */
package angel.hzy.app.custom

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

import angel.hzy.app.R
import angel.hzy.app.util.ModuleUtil

import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.GiftListInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment

import java.util.ArrayList

class SendGiftDialogListener : BaseDialogFragment.OnDismissListener {
    /**
     * From here to onDismissClick, each overload only calls the interface's default, so none of
     * these confirm events does anything chat-specific here.
     */
    override fun onConfirmClick(code: Int) {
        super.onConfirmClick(code)
    }

    override fun onConfirmClick(code: Int, value1: Int, value2: Int) {
        super.onConfirmClick(code, value1, value2)
    }

    override fun onConfirmClick(
        code: Int,
        value1: Int,
        content: String,
        ateId: String,
        value2: Int
    ) {
        super.onConfirmClick(code, value1, content, ateId, value2)
    }

    override fun onConfirmClick(code: Int, info: BaseDataBean) {
        super.onConfirmClick(code, info)
    }

    override fun onConfirmClick(code: Int, objectData: Any) {
        super.onConfirmClick(code, objectData)
    }

    override fun onConfirmClick(code: Int, content: String) {
        super.onConfirmClick(code, content)
    }

    override fun onConfirmClick(code: Int, content: String, contentYouhui: String) {
        super.onConfirmClick(code, content, contentYouhui)
    }

    override fun onConfirmClick(
        code: Int,
        goodsAttrId: String,
        goodsAttrName: String,
        goodsSpecId: String,
        goodsSpecName: String,
        goodsSpecPrice: String
    ) {
        super.onConfirmClick(
            code,
            goodsAttrId,
            goodsAttrName,
            goodsSpecId,
            goodsSpecName,
            goodsSpecPrice
        )
    }

    override fun onConfirmClick(code: Int, list: ArrayList<KindInfoBean>) {
        super.onConfirmClick(code, list)
    }

    override fun onConfirmClick(code: Long) {
        super.onConfirmClick(code)
    }

    override fun onConfirmClick(bean: BaseDataBean?, code: Int) {
        super.onConfirmClick(bean, code)
    }

    override fun onConfirmClick(info: BaseDataBean, info2: BaseDataBean, content: String) {
        super.onConfirmClick(info, info2, content)
    }

    override fun onConfirmClick(info: BaseDataBean, content: String) {
        super.onConfirmClick(info, content)
    }

    override fun onConfirmClick(content: String) {
        super.onConfirmClick(content)
    }

    override fun onConfirmClick(content: String, code: Int) {
        super.onConfirmClick(content, code)
    }

    override fun onConfirmClick(content: String, contentNumber: String) {
        super.onConfirmClick(content, contentNumber)
    }

    override fun onConfirmClick(list: ArrayList<PersonInfoBean>) {
        super.onConfirmClick(list)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDismissClick() {
        super.onDismissClick()
    }

    /**
     * Returns the stored activity; the confirm handlers reach every view and request through it.
     */
    private fun chatActivity(): ChatActivityCustom {
        return chatActivity
    }

    /**
     * Public because OnConfirmClickCallback reads it to find the gift view once the animation
     * ends.
     */
    var chatActivity: ChatActivityCustom
    /**
     * Kept only so the recharge path can call setClearAlpha(false) on the dialog.
     */
    private var fragment: SendGiftDialogFragment

    constructor(chatActivity: ChatActivityCustom, fragment: SendGiftDialogFragment) {
        this.chatActivity = chatActivity
        this.fragment = fragment
    }

    override fun onConfirmClick(info: BaseDataBean) {
        // Only a GiftListBean starts the send-and-animate path; any other BaseDataBean passes
        // through and nothing happens.
        if (info is GiftListInfoBean.GiftListBean) {
            // The request is sent first, and the animation setup below runs right after it without
            // waiting for a reply.
            chatActivity().requestSendGiftInfo(info as GiftListInfoBean.GiftListBean)
            (chatActivity().findViewById(R.id.gift_gif_img) as SVGAImageView).setLoops(1)
            (chatActivity().findViewById(R.id.gift_gif_img) as SVGAImageView)
                .setCallback(OnConfirmClickCallback(this))
            // The gift's gifUrl, the same gift_gif_img view and root_layout_parent are passed to
            // ModuleUtil, which loads and plays the animation.
            ModuleUtil.loadGiftAnimation(
                chatActivity().mContext as Activity?, info.gifUrl, "",
                chatActivity().findViewById(R.id.gift_gif_img) as SVGAImageView,
                chatActivity().findViewById(R.id.root_layout_parent) as FrameLayout
            )
        }
    }

    override fun onConfirmClick() {
        // The dialog's alpha state is updated before the recharge dialog opens over it.
        fragment.setClearAlpha(false)
        chatActivity().openChongzhiJinbiDialog()
    }

}

/**
 * SVGACallback回调
 */
class OnConfirmClickCallback : SVGACallback {

    /**
     * Used only to reach its chatActivity when playback finishes.
     */
    private var listener: SendGiftDialogListener

    constructor(listener: SendGiftDialogListener) {
        this.listener = listener
    }

    /**
     * Progress, pause and repeat events are ignored; with loops set to 1, only onFinished does any
     * work.
     */
    override fun onStep(frame: Int, percentage: Double) {
    }

    override fun onFinished() {
        (listener.chatActivity.findViewById(R.id.gift_gif_img) as SVGAImageView).visibility = View.GONE
        listener.chatActivity.initHengzhuang()
    }

    override fun onPause() {
    }

    override fun onRepeat() {
    }
}
