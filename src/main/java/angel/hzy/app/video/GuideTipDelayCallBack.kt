/*
 * A delayed callback for ExecutorObj that shows a guide tip on the fragment's video view. It does
 * nothing if the tip is already visible or if getShowedVideoHuatiGuideTip on the fragment's
 * context returns true. Otherwise it wires the confirm button to a GuideTipCallBackListener that
 * wraps this callback.
 */
package angel.hzy.app.video

import android.view.View
import android.widget.LinearLayout

import angel.hzy.app.R

import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.getShowedVideoHuatiGuideTip
import hzy.app.networklibrary.view.TextViewApp

class GuideTipDelayCallBack(val fragment: TxVideoPlayFragment): ExecutorObj.DelayCallBack {
    override fun callBack() {
        val guideTipLayout = fragment.mView.findViewById<LinearLayout>(R.id.guide_tip_layout_video)
        // Returning early keeps a repeated delayed run from resetting the text and listener on a
        // tip that is already showing.
        if(guideTipLayout.visibility == View.VISIBLE) return
        if(!fragment.mContext.getShowedVideoHuatiGuideTip()){
            fragment.mView.findViewById<View>(R.id.guide_tip_view_video).visibility = View.VISIBLE
            fragment.mView.findViewById<LinearLayout>(R.id.guide_tip_layout_video).visibility = View.VISIBLE

            fragment.mView.findViewById<TextViewApp>(R.id.content_text_guide_video).setText(
                    "点击此处参与话题录制，即可投稿")
            fragment.mView.findViewById<TextViewApp>(R.id.confirm_text_guide_video).setText(
                    "知道了")
            fragment.mView.findViewById<TextViewApp>(R.id.confirm_text_guide_video).setOnClickListener(
                    GuideTipCallBackListener(this))
        }
    }
}
