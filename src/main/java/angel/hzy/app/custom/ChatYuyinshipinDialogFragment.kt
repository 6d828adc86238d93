/*
 * A two-row call menu built on ChatMoreDialogFragment; the per-minute prices travel in the
 * arguments Bundle and are written into the row texts.
 */
package angel.hzy.app.custom

import android.os.Bundle
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil

/**
 * 选择通话方式: 1 video call, 2 voice call, each with its price per minute.
 */
class ChatYuyinshipinDialogFragment : ChatMoreDialogFragment() {

    companion object {
        fun newInstance(videoMinutesGold: Double, voiceMinutesGold: Double, info: PersonInfoBean?) =
            ChatYuyinshipinDialogFragment().apply {
                arguments = Bundle().apply {
                    putDouble("videoMinutesGold", videoMinutesGold)
                    putDouble("voiceMinutesGold", voiceMinutesGold)
                }
            }
    }

    /**
     * The rows are rebuilt from arguments on each call, so type 1 always shows the video price and
     * type 2 the voice price.
     */
    override fun menuList(): List<Pair<Int, String>> = listOf(
        1 to "视频通话（${AppUtil.formatPrice(arguments?.getDouble("videoMinutesGold"))}金币/分钟）",
        2 to "语音通话（${AppUtil.formatPrice(arguments?.getDouble("voiceMinutesGold"))}金币/分钟）"
    )
}
