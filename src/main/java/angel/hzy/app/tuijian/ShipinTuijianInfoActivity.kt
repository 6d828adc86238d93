/*
 * Shows one recommended user's profile and lets the viewer follow them or start a paid voice or
 * video call. The user id arrives as the "objectId" extra and is read in onCreate. initView sets
 * up the views and the list adapter, then loads the profile through requestData. A loaded profile
 * fills the header, follow badge, rating and a fixed list of praise tags in initViewData, then
 * requestTonghuaConfig fetches the per-minute prices. Only after the prices arrive does the price
 * button open the call dialog, whose choice goes to requestFaqiTonghua, which opens
 * ChatCallInfoActivity with the returned call id.
 */
package angel.hzy.app.tuijian

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.chatcall.ChatCallInfoActivity
import angel.hzy.app.common.Star
import angel.hzy.app.custom.ChatYuyinshipinDialogFragment
import angel.hzy.app.util.requestCareUser

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

/**
 * Started through newInstance, which puts the user id in the "objectId" extra that onCreate reads
 * back.
 */
class ShipinTuijianInfoActivity : AppBaseActivity() {

    /**
     * Nullable because it is only created in initView; initViewData checks for null before
     * notifying it.
     */
    private var mAdapter: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * The same instance is handed to the adapter, so initViewData refills it in place rather than
     * replacing it, and the adapter sees the new rows.
     */
    private val mList: ArrayList<KindInfoBean> = ArrayList()

    /**
     * Id of the profile being viewed, used by the profile, price, follow and call requests; it
     * stays 0 when the extra is missing.
     */
    var objectId: Int = 0

    /**
     * Hands the root FrameLayout to the base class as the view its empty and loading state is
     * drawn over.
     */
    override fun getEmptyLayout(): View? {
        findViewById<FrameLayout>(R.id.root_layout).let {
            return it
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.tuijian_activity_shipin_tuijian_info
    }

    companion object {
        /**
         * Only starts the page and returns nothing; since no FLAG_ACTIVITY_NEW_TASK is added,
         * mContext should be an Activity context.
         */
        fun newInstance(mContext: Context, objectId: Int) {
            mContext.startActivity(
                Intent(mContext, ShipinTuijianInfoActivity::class.java)
                    .putExtra("objectId", objectId)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so objectId is already set for any setup the base class runs
        // there; 0 is the default when the extra is absent.
        intent.getIntExtra("objectId", objectId).let {
            objectId = it
        }
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        // Makes the page full screen through the immersion bar, with view_temp_shipin_tuijian as
        // the view the margin is applied to.
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            getMContext(),
            findViewById(R.id.view_temp_shipin_tuijian),
            true,
            false
        )

        findViewById<ImageView>(R.id.back_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isFastClick drops rapid repeat taps so back is not handled twice.
                if (!AppUtil.isFastClick()) {
                    onBackPressed()
                }
            }
        })

        // The adapter must exist before initData, because a fast profile response calls
        // notifyDataSetChanged on it.
        mAdapter = initMainRecyclerAdapter(findViewById<RecyclerView>(R.id.recycler_view_content), mList)

        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 页面初始化
     */
    private fun initData() {
        // The loading state stays over the page until requestData's callbacks pass the result to
        // nextInfoCommon or errorInfoCommon.
        showEmptyLoading()
        requestData()
    }

    /**
     * Same steps as initData, so a retry loads the profile again and, on success, requests the
     * price config again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * 网络获取数据
     */
    private fun requestData() {
        // Loads the profile for objectId. On success the same PersonInfoBean feeds both
        // initViewData and requestTonghuaConfig, so the call dialog later gets the profile shown
        // on screen.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(
                objectId
            ),
            getMContext(),
            this,
            object : HttpObserver<PersonInfoBean>(getMContext()) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    // Runs before the null check, so the common success handling still happens
                    // when the response carries no data; in that case the page stays unfilled.
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@ShipinTuijianInfoActivity, null)
                    t.data?.let {
                        initViewData(it)
                        requestTonghuaConfig(it)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@ShipinTuijianInfoActivity,
                        errorInfo,
                        null
                    )
                }
            }
        )
    }

    /**
     * Holds the last profile passed to initViewData.
     */
    private var userInfo: PersonInfoBean? = null

    private fun initViewData(info: PersonInfoBean) {
        userInfo = info

        // Opens the rating dialog with the id, avatar and nickname, replacing null avatar or
        // nickname with empty strings, plus the whole profile.
        findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!AppUtil.isFastClick()) {
                    TuijianPingjiaInfoDialogFragment.newInstance(
                        objectId,
                        info.headIcon ?: "",
                        info.nickname ?: "",
                        info
                    ).show(getMContext().supportFragmentManager, TuijianPingjiaInfoDialogFragment::class.java.name)
                }
            }
        })

        // Round avatar with 8dp corners, falling back to the default head drawable.
        findViewById<CircleImageView>(R.id.header_icon_img).setImageURLRound(
            info.headIcon,
            AppUtil.dp2px(8f),
            true,
            0,
            0,
            R.drawable.morentouxiang_update
        )

        findViewById<TextViewApp>(R.id.name_text).text = info.nickname

        // Any nonzero isOnline shows the online badge; 0 hides it.
        findViewById<LinearLayout>(R.id.zaixian_tip_layout).visibility =
            info.getIsOnline().let { if (it != 0) View.VISIBLE else View.GONE }
        findViewById<TextViewApp>(R.id.zaixian_tip_text).text = "在线"
        // The follow badge is always shown; only its look changes with isCare.
        findViewById<LinearLayout>(R.id.guanzhu_tip_layout).visibility = View.VISIBLE
        findViewById<TextViewApp>(R.id.guanzhu_tip_text).text = "关注"
        info.subjoinParameter.let {
            //---------------------------------------------关注
            if (it.isCare != 0) {
                findViewById<LinearLayout>(R.id.guanzhu_tip_layout).setBackgroundResource(R.drawable.mine_bg_maincolor_gradient)
                findViewById<TextViewApp>(R.id.guanzhu_tip_text).visibility = View.GONE

                findViewById<ImageView>(R.id.guanzhu_tip_img).isSelected = true
            } else {
                findViewById<LinearLayout>(R.id.guanzhu_tip_layout).setBackgroundResource(R.drawable.corner_big_white_alpha80)
                findViewById<TextViewApp>(R.id.guanzhu_tip_text).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.guanzhu_tip_img).isSelected = false
            }

            findViewById<LinearLayout>(R.id.guanzhu_tip_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!AppUtil.isFastClick()) {
                        // The shared subjoinParameter and the icon view are passed in, and isCare
                        // is read back from that same object right after the call. The badge
                        // therefore shows whatever isCare holds when requestCareUser returns.
                        requestCareUser(
                            getMContext(),
                            getMContext() as BaseView,
                            info.subjoinParameter,
                            0,
                            objectId,
                            findViewById<ImageView>(R.id.guanzhu_tip_img),
                            ""
                        )

                        info.subjoinParameter.isCare.let {
                            if (it != 0) {
                                findViewById<LinearLayout>(R.id.guanzhu_tip_layout).setBackgroundResource(R.drawable.mine_bg_maincolor_gradient)
                                findViewById<TextViewApp>(R.id.guanzhu_tip_text).visibility = View.GONE

                                findViewById<ImageView>(R.id.guanzhu_tip_img).isSelected = true
                            } else {
                                findViewById<LinearLayout>(R.id.guanzhu_tip_layout).setBackgroundResource(R.drawable.corner_big_white_alpha80)
                                findViewById<TextViewApp>(R.id.guanzhu_tip_text).visibility = View.VISIBLE

                                findViewById<ImageView>(R.id.guanzhu_tip_img).isSelected = false
                            }
                        }
                    }
                }
            })
        }


        // A read-only star bar that always shows the full 5 stars, whatever the profile contains.
        findViewById<Star>(R.id.score_star).isAllowTouch = false
        findViewById<Star>(R.id.score_star).mark = 5f

        // The large image reuses the avatar URL with a corner radius of 0.
        findViewById<ImageView>(R.id.content_image).setImageURLRound(
            info.headIcon,
            0,
            true,
            0,
            0,
            R.drawable.morentouxiang_update
        )

        // Praise tags are fixed in code, not taken from the profile.
        val ss = arrayOf<String>(
            "声音好听~",
            "很漂亮哦",
            "对方态度很好~",
            "心态很好",
            "聊天有度"
        )
        // Cleared first so a retry or repeated load keeps exactly five rows instead of appending
        // five more.
        mList.clear()
        for (i in ss.indices) {
            val bean = KindInfoBean()
            bean.setName(ss.get(i))
            mList.add(bean)
        }
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }


    /**
     * Per-minute coin prices. They stay 0.0 until the config request succeeds and are read by the
     * click listener when the dialog opens.
     */
    private var videoMinutesGold: Double = 0.0
    private var voiceMinutesGold: Double = 0.0

    /**
     * Takes the loaded profile only to pass it on to the call dialog and to requestFaqiTonghua;
     * the request itself is keyed by objectId.
     */
    private fun requestTonghuaConfig(info: PersonInfoBean) {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().getTonghuaConfig(
                objectId
            ),
            getMContext(),
            this,
            object : HttpObserver<PersonInfoBean>(getMContext()) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let {
                        videoMinutesGold = it.getVideoMinutesGold()
                        voiceMinutesGold = it.getVoiceMinutesGold()

                        // The button label shows only the video rate, passed through formatPrice
                        // and followed by the per-minute coin suffix.
                        findViewById<TextViewApp>(R.id.confirm_text).text =
                            "${AppUtil.formatPrice(videoMinutesGold)}金币/分钟"

                        // The listener is attached only after the prices load, so before that, or
                        // after a failed config request, this button does nothing.
                        findViewById<LinearLayout>(R.id.confirm_text_layout).setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (!AppUtil.isFastClick()) {
                                    ChatYuyinshipinDialogFragment.newInstance(
                                        videoMinutesGold,
                                        voiceMinutesGold,
                                        info
                                    ).apply {
                                        setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                            override fun onConfirmClick(type: Int) {
                                                // The dialog's type is translated before the
                                                // request: dialog 1 sends call type 2, dialog 2
                                                // sends call type 1, and any other value starts
                                                // nothing.
                                                when (type) {
                                                    1 -> {
                                                        requestFaqiTonghua(info, 2)
                                                    }

                                                    2 -> {
                                                        requestFaqiTonghua(info, 1)
                                                    }
                                                }
                                            }

                                        })
                                    }.show(
                                        getMContext().supportFragmentManager,
                                        ChatYuyinshipinDialogFragment::class.java.name
                                    )
                                }
                            }

                        })
                    }
                }

                // On failure the error goes through the common handler, whose retry reloads the
                // profile and requests the config again.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@ShipinTuijianInfoActivity,
                        errorInfo,
                        null
                    )
                }
            }
        )
    }

    /**
     * Id of the call record returned by the last start request. Only positive values count as a
     * started call, and requestTonghuaInfo returns early otherwise.
     */
    var communicateTelephoneId: Int = 0//通话信息id

    /**
     * 发起通话
     */
    private fun requestFaqiTonghua(info: PersonInfoBean, type: Int) {
        // The blocking dialog is shown here. Both callbacks of this request pass 1 as the extra
        // last argument to the common handlers, unlike the page-loading requests.
        getMContext().showDialogLoading(true)
        // The request body reuses the DeleteChatInfo type; both the receiver id and the call type
        // are sent as strings.
        val obj = BaseRequestBody.DeleteChatInfo().apply {
            this.receiveUserId = objectId.toString()
            this.type = type.toString()
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().faqitonghua(
                obj
            ),
            getMContext(),
            this,
            object : HttpObserver<ChatInfoBean>(getMContext()) {
                override fun next(t: BaseResponse<ChatInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@ShipinTuijianInfoActivity, null, 1)
                    t.data?.let {
                        communicateTelephoneId = it.getCommunicateTelephoneId()
                        // Call type 1 opens the call screen in mode 0, and any other type in mode
                        // 2. Tracing the dialog: choice 2 gives type 1 and mode 0; choice 1 gives
                        // type 2 and mode 2.
                        if (type == 1) {
                            ChatCallInfoActivity.newInstance(
                                getMContext(),
                                objectId,
                                info,
                                0,
                                communicateTelephoneId
                            )

                        } else {
                            ChatCallInfoActivity.newInstance(
                                getMContext(),
                                objectId,
                                info,
                                2,
                                communicateTelephoneId
                            )
                        }
                    }
                    // Checked after the data block, so a response whose id is 0 or negative gives
                    // the failure toast.
                    if (communicateTelephoneId <= 0) {
                        getMContext().showToast("发起通话失败")
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@ShipinTuijianInfoActivity,
                        errorInfo,
                        null,
                        1
                    )
                }

            }
        )
    }

    /**
     * 通话信息
     */
    private fun requestTonghuaInfo() {
        // Without a positive call id there is no record to query.
        if (communicateTelephoneId <= 0) {
            return
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().tonghuaInfo(
                communicateTelephoneId
            ),
            getMContext(),
            this,
            object : HttpObserver<ChatInfoBean>(getMContext()) {
                override fun next(t: BaseResponse<ChatInfoBean>) {
                    // The response body is not read; only the common success handling runs.
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@ShipinTuijianInfoActivity, null, 1)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@ShipinTuijianInfoActivity,
                        errorInfo,
                        null,
                        1
                    )
                }
            }
        )
    }

    /**
     * 给Recyclerview设置方向、适配器等
     *
     * @param recyclerView  要设置的控件
     * @param list          列表数据
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        // Turning clipping off with 16dp side padding keeps the rows inset while letting them draw
        // into the padding as they scroll.
        recyclerView.clipToPadding = false
        val recyclerViewMarginLR: Int = AppUtil.dp2px(16f)
        recyclerView.setPadding(recyclerViewMarginLR, 0, recyclerViewMarginLR, 0)//设置内边距

        /** 初始化Adapter*/
        val recyclerAdapter =
            object : BaseRecyclerAdapter<KindInfoBean>(R.layout.tuijian_item_shipin_pingjia_list, list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                // Each row shows only the tag name of the entry at that position in the shared
                // list.
                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val holderView = holder.itemView
                        val data = list[position]
                        holderView.findViewById<TextViewApp>(R.id.content_tip_text).text = data.getName()
                    }
                }
            }
        recyclerAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

            }
        })

        /** 初始化LayoutManager*/
        val manager: LinearLayoutManager = LinearLayoutManager(getMContext())
        manager.orientation = LinearLayoutManager.VERTICAL
        // A change duration of 0 stops rows from cross-fading when notifyDataSetChanged refreshes
        // them.
        recyclerView.itemAnimator?.changeDuration = 0

        recyclerView.setLayoutManager(manager)
        recyclerView.setAdapter(recyclerAdapter)
        return recyclerAdapter
    }
}
