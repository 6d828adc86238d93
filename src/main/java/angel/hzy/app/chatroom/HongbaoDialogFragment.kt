/*
 * Starts as an empty menu and fills it when the server's list arrives. Each item's code is its
 * index in mList, so onMenuClick maps a tap back to its kind. Sending posts the room id and the
 * kind's redPacketConfigId. On success the server's message is shown, the listener gets the kind
 * and the dialog closes; on error the dialog stays open.
 */
package angel.hzy.app.chatroom

import android.view.View

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToastCenterText

/**
 * 发红包 in a room: lists the red packet kinds the server offers and sends the one tapped into the
 * room; the sent kind goes to onConfirmClick(info).
 */
class HongbaoDialogFragment : ChatRoomMenuDialogFragment() {

    companion object {
        /**
         * The menu starts empty, so only the title shows until the list loads.
         */
        fun newInstance(objectId: Int) = HongbaoDialogFragment().apply {
            setMenu("发红包", arrayListOf(), intArrayOf())
            // requireArguments works because setMenu has just created the bundle. objectId is
            // added afterwards because setMenu replaces the bundle.
            requireArguments().putInt("objectId", objectId)
        }
    }

    /**
     * A kind's position in this list is its menu code.
     */
    private val mList = ArrayList<KindInfoBean>()

    override fun initView(mView: View) {
        super.initView(mView)
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().getHongbaoListAndKindList(), mContext, this,
            object : HttpObserver<ArrayList<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<KindInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@HongbaoDialogFragment, null, 1)
                    mList.clear()
                    // Null data gives an empty menu.
                    mList.addAll(t.data ?: arrayListOf())
                    // Codes are the indices 0 to size−1; for three kinds they are [0,1,2]. Nothing
                    // is preselected.
                    showMenu(mList.map { "${it.name}  ${AppUtil.formatPrice(it.price)}金币/${it.sumCount}个" }, IntArray(mList.size) { it }, -1)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@HongbaoDialogFragment, errorInfo, null, 1)
                }
            })
    }

    override fun onMenuClick(code: Int) {
        // The code is an index into mList, so the list must not change between showing the menu
        // and the tap.
        val info = mList[code]
        mContext.showDialogLoading(true)
        val body = BaseRequestBody.ChatRoomInfo()
        // The room id read from the arguments is sent as a string.
        body.chatRoomId = requireArguments().getInt("objectId").toString()
        body.redPacketConfigId = info.redPacketConfigId.toString()
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().sendHongbaoChatRoom(body), mContext, this,
            object : HttpObserver<JPushBean>(mContext) {
                override fun next(t: BaseResponse<JPushBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@HongbaoDialogFragment, null, 1)
                    mContext.showToastCenterText(t.msg)
                    // The listener gets the chosen kind, not the server response.
                    mOnDismissListener.onConfirmClick(info)
                    dismiss()
                }

                override fun error(errorInfo: String?) {
                    // On error the dialog stays open, so another kind can be tried.
                    BaseRequestUtil.errorInfoCommon(mContext, this@HongbaoDialogFragment, errorInfo, null, 1)
                }
            })
    }
}
