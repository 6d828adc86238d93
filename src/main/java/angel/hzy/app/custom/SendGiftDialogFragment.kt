/*
 * A gift picker dialog. When the view is created it starts two requests at once: one for the gift
 * list, which is flattened from every kind into one grid with the first gift selected, and one for
 * the user's own info, which gives the coin balance. Tapping a gift selects it and recomputes the
 * total, and the count field and send button are wired to NumClickListener and
 * SendGiftClickListener. requestSendGift checks the total against the known balance and then calls
 * the voice room or private message endpoint. On success it lowers the local balance, hands the
 * gift to the listener and closes.
 */
package angel.hzy.app.custom

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.GiftListInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.view.TextViewApp

/**
 * 送礼物: gifts of the private chat (entryType 0) or of a voice room (1) for toUserId. A gift sent
 * is handed to onConfirmClick(info); when the balance does not cover it, onConfirmClick() asks the
 * caller to open the recharge tip.
 */
class SendGiftDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * All five values go into the arguments Bundle and are read back in onCreate; both info
         * objects may be null.
         */
        fun newInstance(entryType: Int, chatRoomId: Int, toUserId: Int, chatRoomInfo: DataInfoBean? = null,
                        userInfo: PersonInfoBean? = null) = SendGiftDialogFragment().apply {
            arguments = Bundle().apply {
                putInt("entryType", entryType)
                putInt("chatRoomId", chatRoomId)
                putInt("toUserId", toUserId)
                putSerializable("chatRoomInfo", chatRoomInfo)
                putSerializable("userInfo", userInfo)
            }
        }
    }

    /**
     * A value of 1 means voice room and any other value means private chat; isFromChatRoom is the
     * only test.
     */
    private var entryType = 0
    private var chatRoomId = 0
    private var toUserId = 0
    var chatRoomInfo: DataInfoBean? = null
    private var userInfo: PersonInfoBean? = null
    /**
     * This stays 0.0 until requestBalance answers, so until then any gift priced above zero goes
     * down the recharge path.
     */
    private var goldBalance = 0.0
    /**
     * The adapter shares this list, and after a tap or a fresh load at most one entry has
     * isSelectBase set.
     */
    val mList = ArrayList<GiftListInfoBean.GiftListBean>()
    private var mAdapter: BaseRecyclerAdapter<GiftListInfoBean.GiftListBean>? = null

    fun isFromChatRoom() = entryType == 1

    override fun getLayoutId(): Int = R.layout.custom_chat_fragment_dialog_send_gift

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
            chatRoomId = it.getInt("chatRoomId")
            toUserId = it.getInt("toUserId")
            chatRoomInfo = it.getSerializable("chatRoomInfo") as DataInfoBean?
            userInfo = it.getSerializable("userInfo") as PersonInfoBean?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The requests start after initRootLayout, and their answers write into mView and mList.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        requestGiftList()
        requestBalance()
        return mView
    }

    override fun initView(mView: View) {
        // Without userInfo or a nickname, the title reads 送给 TA.
        mView.findViewById<TextViewApp>(R.id.title_text).text = "送给 " + (userInfo?.nickname ?: "TA")
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(mContext, 4)
        mAdapter = object : BaseRecyclerAdapter<GiftListInfoBean.GiftListBean>(R.layout.custom_chat_item_gift_list, mList) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val info = mList[position]
                holder.itemView.isSelected = info.isSelectBase
                holder.itemView.findViewById<ImageView>(R.id.gift_img).setImageURL(info.url, R.drawable.default_placeholder)
                holder.itemView.findViewById<TextViewApp>(R.id.gift_name_text).text = info.name
                holder.itemView.findViewById<TextViewApp>(R.id.gift_price_text).text = AppUtil.formatPrice(info.price) + "金币"
            }
        }
        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Only the tapped index stays selected, so there is never more than one selection.
                mList.forEachIndexed { index, bean -> bean.isSelectBase = index == position }
                mAdapter?.notifyDataSetChanged()
                // The count is read from num_text, and text that is not an integer counts as 1.
                // With a price of 10 and 66 in the field, the total is 660, passed through
                // formatPrice.
                calcPrice(mView.findViewById<TextViewApp>(R.id.num_text).text.toString().toIntOrNull() ?: 1)
            }
        })
        recyclerView.adapter = mAdapter
        mView.findViewById<TextViewApp>(R.id.num_text).setOnClickListener(NumClickListener(mView, this))
        mView.findViewById<TextViewApp>(R.id.fasong_text).setOnClickListener(SendGiftClickListener(mView, this))
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(0, Gravity.BOTTOM)
    }

    private fun requestGiftList() {
        val api = BaseRequestUtil.httpApi
        BaseRequestUtil.requestApiList(
            if (isFromChatRoom()) api.getGiftListAndKindListChatRoom() else api.getGiftListAndKindListMessage(),
            mContext, this, object : HttpObserver<ArrayList<GiftListInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<GiftListInfoBean>>) {
                    mList.clear()
                    // Kinds with a null list are skipped, and the gifts keep the server's kind
                    // order.
                    t.data?.forEach { kind -> kind.list?.let { mList.addAll(it) } }
                    mList.firstOrNull()?.isSelectBase = true
                    mAdapter?.notifyDataSetChanged()
                    // The total is reset for a count of 1: the first gift's price, or 0 when the
                    // list is empty.
                    calcPrice(1)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@SendGiftDialogFragment, errorInfo, null, 1)
                }
            })
    }

    private fun requestBalance() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfoMine(), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    // A missing user object counts as a balance of 0.0.
                    goldBalance = t.data?.goldBalance ?: 0.0
                    mView.findViewById<TextViewApp>(R.id.yue_text).text = "余额：" + AppUtil.formatPrice(goldBalance) + "金币"
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@SendGiftDialogFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * This is the price of the selected gift. It is 0.0 when nothing is selected or the list is
     * empty, which makes every total 0.
     */
    private fun selectPrice() = mList.lastOrNull { it.isSelectBase }?.price ?: 0.0

    /**
     * 计算总价
     */
    fun calcPrice(num: Int) {
        mView.findViewById<TextViewApp>(R.id.price_text).text = "合计：" + AppUtil.formatPrice(selectPrice() * num) + "金币"
    }

    /**
     * 送礼物; the selected gift is handed to the listener once the server took it.
     */
    fun requestSendGift(giftId: Int, num: Int) {
        // The total may equal the balance. With a price of 10, a count of 10 and a balance of 100
        // the gift is sent, but with a balance of 99 onConfirmClick() is called with no argument
        // and no request is made.
        if (selectPrice() * num > goldBalance) {
            mOnDismissListener.onConfirmClick()
            return
        }
        // If no gift is selected, nothing is sent.
        val gift = mList.lastOrNull { it.isSelectBase } ?: return
        val body = BaseRequestBody.ChatRoomInfo().apply {
            this.giftId = giftId.toString()
            this.num = num.toString()
            this.toUserId = this@SendGiftDialogFragment.toUserId.toString()
            // chatRoomId is sent only for a voice room.
            if (isFromChatRoom()) this.chatRoomId = this@SendGiftDialogFragment.chatRoomId.toString()
        }
        showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            if (isFromChatRoom()) BaseRequestUtil.httpApi.sendGiftChatRoom(body) else BaseRequestUtil.httpApi.sendGiftMessage(body),
            mContext, this, object : HttpObserver<JPushBean>(mContext) {
                override fun next(t: BaseResponse<JPushBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@SendGiftDialogFragment, null, 1)
                    // The balance is lowered locally by the selected price times num, taken when
                    // the answer arrives; the server is not asked again. A price of 10, a count of
                    // 3 and a balance of 100 leave 70.
                    goldBalance -= selectPrice() * num
                    mOnDismissListener.onConfirmClick(gift)
                    dismiss()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@SendGiftDialogFragment, errorInfo, null, 1)
                }
            })
    }
}
