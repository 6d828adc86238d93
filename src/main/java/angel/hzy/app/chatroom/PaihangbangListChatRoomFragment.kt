/*
 * Shows a ranking list inside a chat room: a row of three tabs picks which list variant to
 * request, the first three entries go into separate highlighted slots, and every later entry fills
 * a RecyclerView. Tab state lives only in each tab view's isSelected flag, so getDateRequestType
 * reads it back from the views whenever requestData builds a request. requestData passes the tab
 * value and entryType to bangdanList, fills the top slots on a first-page response, then hands the
 * remaining entries to initViewData. initViewData appends them to mList, which the adapter reads
 * directly. The fragment's root layout is set up lazily, either in onCreateView or in
 * setUserVisibleHint, depending on which one finds the fragment visible first.
 */
package angel.hzy.app.chatroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.mine.UserInfoActivity
import angel.hzy.app.util.ModuleUtil
import angel.hzy.app.util.isNoLoginToLogin

import com.opensource.svgaplayer.SVGAImageView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reads its arguments in onCreate, builds the tab row and the list in initView, and loads the
 * first page through initData or retry.
 */
class PaihangbangListChatRoomFragment : BaseFragment() {

    /**
     * The two entry types are the values of entryType, which is sent unchanged as the second
     * argument of bangdanList.
     */
    companion object {
        const val ENTRY_TYPE_GONGXIAN: Int = 0
        const val ENTRY_TYPE_MEILI: Int = 1

        /**
         * The bundle keys written here must match the keys that onCreate reads back. Any key
         * missing from the bundle reads as 0 there, which is the same value as every default
         * except marginTop.
         */
        fun newInstance(objectId: Int, entryType: Int = ENTRY_TYPE_GONGXIAN, isOwner: Int = 0, isAdmin: Int = 0, ownerId: Int = 0): PaihangbangListChatRoomFragment {
            val fragment = PaihangbangListChatRoomFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            bundle.putInt("isOwner", isOwner)
            bundle.putInt("ownerId", ownerId)
            bundle.putInt("isAdmin", isAdmin)
            // Stores 160dp converted to pixels for the current screen density, the same amount
            // that initView applies as the loading-content margin.
            bundle.putInt("marginTop",AppUtil.dp2px(160f))
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The base class inflates this layout, and every findViewById in this class looks up ids
     * inside it.
     */
    override fun getLayoutId(): Int {
        return R.layout.chat_room_fragment_paihangbang_list
    }

    /**
     * The base class shows its empty, loading and error states inside root_layout. initView
     * offsets that content by 160dp so that it sits below the header area.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Runs before any request is made. The recycler_view adapter has to exist here because
     * initViewData notifies mAdapter, and the three top-slot layouts start hidden so that nothing
     * shows until the first response decides which of them have data.
     */
    override fun initView(mView: View) {
        emptyLayout()?.setLoadingContentLayoutMargin(AppUtil.dp2px(160f))

        val mRecyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        mAdapter = initMainRecyclerAdapter(mRecyclerView, mList)
        // Gives the tip row 16dp of top margin through a frame-layout margin helper, leaving the
        // left, right and bottom margins at 0.
        mView.findViewById<LinearLayout>(R.id.bangdan_tip_layout).viewSetLayoutParamsMarginFrame(0, AppUtil.dp2px(16f), 0, 0)

        // Exactly one tab starts out selected: zhoubang_text. With that state, the first request
        // made by initData sends date type 2. Selected tabs get the main-colour rounded background
        // and white text, while unselected tabs get no background and 40%-alpha white text.
        mView.findViewById<TextViewApp>(R.id.ribang_text).isSelected = false
        mView.findViewById<TextViewApp>(R.id.ribang_text).setBackgroundResource(0)
        mView.findViewById<TextViewApp>(R.id.ribang_text).setTextColor(mView.resources.getColor(R.color.white_alpha_40))

        mView.findViewById<TextViewApp>(R.id.zhoubang_text).isSelected = true
        mView.findViewById<TextViewApp>(R.id.zhoubang_text).setBackgroundResource(R.drawable.corner_big_bg_maincolor)
        mView.findViewById<TextViewApp>(R.id.zhoubang_text).setTextColor(mView.resources.getColor(R.color.white))

        mView.findViewById<TextViewApp>(R.id.yuebang_text).isSelected = false
        mView.findViewById<TextViewApp>(R.id.yuebang_text).setBackgroundResource(0)
        mView.findViewById<TextViewApp>(R.id.yuebang_text).setTextColor(mView.resources.getColor(R.color.white_alpha_40))

        // All three tab handlers follow the same pattern. They set the clicked tab to the selected
        // style and the other two to the unselected style, and then they reload from page 1. If
        // you add a tab, every handler and getDateRequestType must be updated together, or two
        // tabs could end up selected at once.
        mView.findViewById<TextViewApp>(R.id.ribang_text).setOnClickListener {
            // Tapping the tab that is already selected returns early, so it triggers no duplicate
            // request and no list reset.
            if (mView.findViewById<TextViewApp>(R.id.ribang_text).isSelected) {
                return@setOnClickListener
            }
            mView.findViewById<TextViewApp>(R.id.ribang_text).isSelected = true
            mView.findViewById<TextViewApp>(R.id.ribang_text).setBackgroundResource(R.drawable.corner_big_bg_maincolor)
            mView.findViewById<TextViewApp>(R.id.ribang_text).setTextColor(mView.resources.getColor(R.color.white))

            mView.findViewById<TextViewApp>(R.id.zhoubang_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.zhoubang_text).setBackgroundResource(0)
            mView.findViewById<TextViewApp>(R.id.zhoubang_text).setTextColor(mView.resources.getColor(R.color.white_alpha_40))

            mView.findViewById<TextViewApp>(R.id.yuebang_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.yuebang_text).setBackgroundResource(0)
            mView.findViewById<TextViewApp>(R.id.yuebang_text).setTextColor(mView.resources.getColor(R.color.white_alpha_40))

            // The selection has to change before this call, because requestData reads the new tab
            // through getDateRequestType while it builds the request.
            requestData(true)
        }
        // Same pattern as the ribang_text handler, with zhoubang_text as the tab that becomes
        // selected.
        mView.findViewById<TextViewApp>(R.id.zhoubang_text).setOnClickListener {
            if (mView.findViewById<TextViewApp>(R.id.zhoubang_text).isSelected) {
                return@setOnClickListener
            }
            mView.findViewById<TextViewApp>(R.id.ribang_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.ribang_text).setBackgroundResource(0)
            mView.findViewById<TextViewApp>(R.id.ribang_text).setTextColor(mView.resources.getColor(R.color.white_alpha_40))

            mView.findViewById<TextViewApp>(R.id.zhoubang_text).isSelected = true
            mView.findViewById<TextViewApp>(R.id.zhoubang_text).setBackgroundResource(R.drawable.corner_big_bg_maincolor)
            mView.findViewById<TextViewApp>(R.id.zhoubang_text).setTextColor(mView.resources.getColor(R.color.white))

            mView.findViewById<TextViewApp>(R.id.yuebang_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.yuebang_text).setBackgroundResource(0)
            mView.findViewById<TextViewApp>(R.id.yuebang_text).setTextColor(mView.resources.getColor(R.color.white_alpha_40))

            requestData(true)
        }
        // Same pattern again, with yuebang_text becoming selected. This tab maps to date type 3.
        mView.findViewById<TextViewApp>(R.id.yuebang_text).setOnClickListener {
            if (mView.findViewById<TextViewApp>(R.id.yuebang_text).isSelected) {
                return@setOnClickListener
            }
            mView.findViewById<TextViewApp>(R.id.ribang_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.ribang_text).setBackgroundResource(0)
            mView.findViewById<TextViewApp>(R.id.ribang_text).setTextColor(mView.resources.getColor(R.color.white_alpha_40))

            mView.findViewById<TextViewApp>(R.id.zhoubang_text).isSelected = false
            mView.findViewById<TextViewApp>(R.id.zhoubang_text).setBackgroundResource(0)
            mView.findViewById<TextViewApp>(R.id.zhoubang_text).setTextColor(mView.resources.getColor(R.color.white_alpha_40))

            mView.findViewById<TextViewApp>(R.id.yuebang_text).isSelected = true
            mView.findViewById<TextViewApp>(R.id.yuebang_text).setBackgroundResource(R.drawable.corner_big_bg_maincolor)
            mView.findViewById<TextViewApp>(R.id.yuebang_text).setTextColor(mView.resources.getColor(R.color.white))

            requestData(true)
        }
        // The top-slot layouts stay GONE until a first-page response reaches requestData, which
        // then shows only the slots that received an entry.
        mView.findViewById<FrameLayout>(R.id.jinpai_tip_layout).visibility = View.GONE
        mView.findViewById<FrameLayout>(R.id.yinpai_tip_layout).visibility = View.GONE
        mView.findViewById<FrameLayout>(R.id.tongpai_tip_layout).visibility = View.GONE
    }

    /**
     * Set to false on the first onResume that happens after the root layout is initialised.
     * Resumes before that point leave it true.
     */
    private var isFirstResume: Boolean = true
    /**
     * Returns early while the root layout is not yet initialised, so the flag changes only once
     * lazy setup has happened.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        if (isFirstResume) {
            isFirstResume = false
        }
    }

    /**
     * Handles the lazy-init path for fragments in a pager. Nothing happens until the view exists,
     * and initRootLayout runs at most once here, only when the fragment becomes visible and the
     * root layout has not been initialised yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    /**
     * Calls the base behaviour and then checks isInitRoot(); the branch on that check contains no
     * statements.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }

    /**
     * Adds nothing to the base class's onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Turns the tab selection into the first argument of bangdanList: ribang_text gives 1 and
     * zhoubang_text gives 2. Any other state gives 3, including the yuebang_text selection and a
     * state where no tab is selected. Example: right after initView, only zhoubang_text is
     * selected, so the result is 2.
     */
    private fun getDateRequestType(): Int {
        if (mView.findViewById<TextViewApp>(R.id.ribang_text).isSelected)
            return 1
        if (mView.findViewById<TextViewApp>(R.id.zhoubang_text).isSelected)
            return 2
        return 3
    }



    /**
     * Filled from the fragment arguments in onCreate. Each field stays 0 if there were no
     * arguments or a key is missing.
     */
    private var objectId: Int = 0
    private var ownerId: Int = 0
    private var isOwner = 0
    private var isAdmin = 0
    private var entryType = 0

    /**
     * Shows the loading state first, then requests page 1 for whichever tab is currently selected.
     */
    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * The !! calls are guarded by the null check on arguments. The values have to be read here,
     * before initData, because requestData sends entryType.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            objectId = arguments!!.getInt("objectId")
            ownerId = arguments!!.getInt("ownerId")
            isOwner = arguments!!.getInt("isOwner")
            isAdmin = arguments!!.getInt("isAdmin")
            entryType = arguments!!.getInt("entryType")
        }
    }
    /**
     * True only when entryType equals ENTRY_TYPE_GONGXIAN (0).
     */
    private fun isFromTuhao(): Boolean {
        return (entryType == ENTRY_TYPE_GONGXIAN)
    }

    /**
     * Reloads only when mContext!!.isNoLoginToLogin() returns true. Otherwise the current state is
     * left as it is and no request is sent.
     */
    override fun retry() {
        if (mContext!!.isNoLoginToLogin()) {
            showEmptyLoading()
            requestData(true)
        }
    }

    /**
     * Built by initMainRecyclerAdapter in initView. It stays null before that point, which is why
     * initViewData calls it with ?.
     */
    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * The backing list that the adapter, its item click handler and onViewAttachedToWindow all
     * read by position. Mutate it only through initViewData, so that the adapter notifications
     * stay in step with its contents.
     */
    private val mList: ArrayList<PersonInfoBean> = ArrayList()

    /**
     * With isFirst = true, pageNum is reset to 1, the top three slots are refilled, and mList is
     * replaced. With isFirst = false, entries are appended to mList and the top slots keep their
     * current content.
     */
    fun requestData(isFirst: Boolean = true) {
        if (isFirst) {
            pageNum = 1
        }

        // The request carries the date type from the selected tab and entryType. The fragment is
        // passed in as well as the observer, so BaseRequestUtil can tie the call to it.
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().bangdanList(
                getDateRequestType(),
                entryType
            ), mContext!!, this, object : HttpObserver<ArrayList<PersonInfoBean>>(mContext!!) {
                // nextInfoCommon runs before any data is read. If the response has no data,
                // nothing after it runs: the slots, mList and pageNum all stay unchanged.
                override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext!!,this@PaihangbangListChatRoomFragment,null)
                    val mData = t.getData()
                    if (mData != null) {

                        // Only a first-page response feeds the three top slots. On later pages
                        // every entry goes straight to the list.
                        if (isFirst) {
                            // Each slot variable stays null when the response has fewer entries
                            // than its index. Example: with two entries, tongpaiInfo stays null
                            // and its layout below becomes GONE.
                            var jinpaiInfo: PersonInfoBean? = null
                            var yinpaiInfo: PersonInfoBean? = null
                            var tongpaiInfo: PersonInfoBean? = null
                            // The first three entries are shown separately as gold, silver and bronze
                            for (c in mData.indices.reversed()) {
                                // The loop walks the indices from high to low, so each removal
                                // only shifts entries that have already been visited. Example:
                                // with 5 entries, indices 4 and 3 are skipped and then 2, 1 and 0
                                // are removed, which leaves the original entries 3 and 4 to be
                                // passed to initViewData.
                                if (c == 2) {
                                    tongpaiInfo = mData.get(c)
                                    mData!!.removeAt(c)
                                } else if (c == 1) {
                                    yinpaiInfo = mData.get(c)
                                    mData!!.removeAt(c)
                                } else if (c == 0) {
                                    jinpaiInfo = mData.get(c)
                                    mData!!.removeAt(c)
                                }
                            }
                            // The visibility is set before the null check. A slot that held
                            // someone after an earlier load is therefore hidden when a new first
                            // page is shorter.
                            mView!!.findViewById<FrameLayout>(R.id.jinpai_tip_layout).visibility =
                                if (jinpaiInfo != null) View.VISIBLE else View.GONE
                            // The listener is replaced on every first-page load, so a tap opens
                            // the user captured from the latest response. AppUtil.isFastClick
                            // filters out rapid repeated taps.
                            if (jinpaiInfo != null) {
                                mView!!.findViewById<FrameLayout>(R.id.jinpai_tip_layout)
                                    .setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(view: View) {
                                            if (AppUtil.isFastClick()) {
                                                return
                                            }
                                            UserInfoActivity.newInstance(mContext!!, jinpaiInfo.getUserId());
                                        }
                                    })
                                // Loads the head icon with 8dp rounding, and shows the
                                // morentouxiang_update drawable as the placeholder or fallback
                                // image.
                                mView!!.findViewById<CircleImageView>(R.id.jinpai_tip_img)
                                    .setImageURLRound(
                                        jinpaiInfo.getHeadIcon(),
                                        AppUtil.dp2px(8f),
                                        true,
                                        0,
                                        0,
                                        R.drawable.morentouxiang_update
                                    )
                                mView!!.findViewById<TextViewApp>(R.id.jinpai_tip_text).text =
                                    jinpaiInfo.nickname
                                // A user who has a coloured-nickname record gets that colour value
                                // applied through AppUtil.setNichengYanse, with white passed as
                                // its colour resource. Otherwise the text is set back to white, so
                                // that a colour from an earlier response does not stay on the
                                // view.
                                if (jinpaiInfo.getUseInColorNickName() != null) {
                                    AppUtil.setNichengYanse(
                                        mContext!!,
                                        jinpaiInfo.getUseInColorNickName().getColorValue(),
                                        mView!!.findViewById(R.id.jinpai_tip_text),
                                        R.color.white
                                    )
                                } else {
                                    mView!!.findViewById<TextViewApp>(R.id.jinpai_tip_text).setTextColor(
                                        resources.getColor(R.color.white)
                                    )
                                }
                                // When an avatar frame is present, the SVGA view is made visible
                                // and the frame's gifUrl is loaded into it. Otherwise any running
                                // animation is stopped and the view is made INVISIBLE rather than
                                // GONE, which keeps its space in the layout.
                                if (jinpaiInfo.getAvatarFrameInfo() != null) {
                                    mView!!.findViewById<SVGAImageView>(R.id.header_icon_img_txk_jinpai).setVisibility(
                                        View.VISIBLE
                                    )
                                    ModuleUtil.loadGiftAnimation(
                                        mContext!!,
                                        jinpaiInfo.getAvatarFrameInfo().gifUrl,
                                        "", mView!!.findViewById(R.id.header_icon_img_txk_jinpai)
                                    )
                                } else {
                                    // Stopping with true before hiding also clears the frame that
                                    // a previous user's animation left on this view.
                                    mView!!.findViewById<SVGAImageView>(R.id.header_icon_img_txk_jinpai)
                                        .stopAnimation(true)
                                    mView!!.findViewById<SVGAImageView>(R.id.header_icon_img_txk_jinpai)
                                        .setVisibility(View.INVISIBLE)
                                }
                                // The badge image is hidden when currentIcoUrl is null or empty.
                                // setImageURL is still called with that value.
                                mView!!.findViewById<ImageView>(R.id.juewei_tip_img_jinpai)
                                    .setVisibility(if (jinpaiInfo.getCurrentIcoUrl().isNullOrEmpty()) View.GONE else View.VISIBLE)
                                mView!!.findViewById<ImageView>(R.id.juewei_tip_img_jinpai).setImageURL(
                                    jinpaiInfo.getCurrentIcoUrl()
                                )
                                // The shown value is charmValue formatted through
                                // AppUtil.formatPrice, on both entry types.
                                mView!!.findViewById<TextViewApp>(R.id.jinpai_meili_tip_text).text =
                                    AppUtil.formatPrice(jinpaiInfo.charmValue)
                            }
                            // Same handling as the jinpai slot, applied to the second entry and
                            // the yinpai view ids.
                            mView!!.findViewById<FrameLayout>(R.id.yinpai_tip_layout).visibility =
                                if (yinpaiInfo != null) View.VISIBLE else View.GONE
                            if (yinpaiInfo != null) {
                                mView!!.findViewById<FrameLayout>(R.id.yinpai_tip_layout)
                                    .setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(view: View) {
                                            if (AppUtil.isFastClick()) {
                                                return
                                            }
                                            UserInfoActivity.newInstance(mContext!!, yinpaiInfo.getUserId());
                                        }
                                    })
                                mView!!.findViewById<CircleImageView>(R.id.yinpai_tip_img)
                                    .setImageURLRound(
                                        yinpaiInfo.getHeadIcon(),
                                        AppUtil.dp2px(8f),
                                        true,
                                        0,
                                        0,
                                        R.drawable.morentouxiang_update
                                    )
                                mView!!.findViewById<TextViewApp>(R.id.yinpai_tip_text).text =
                                    yinpaiInfo.nickname
                                if (yinpaiInfo.getUseInColorNickName() != null) {
                                    AppUtil.setNichengYanse(
                                        mContext!!,
                                        yinpaiInfo.getUseInColorNickName().getColorValue(),
                                        mView!!.findViewById(R.id.yinpai_tip_text),
                                        R.color.white
                                    )
                                } else {
                                    mView!!.findViewById<TextViewApp>(R.id.yinpai_tip_text).setTextColor(
                                        resources.getColor(R.color.white)
                                    )
                                }
                                if (yinpaiInfo.getAvatarFrameInfo() != null) {
                                    mView!!.findViewById<SVGAImageView>(R.id.header_icon_img_txk_yinpai).setVisibility(
                                        View.VISIBLE
                                    )
                                    ModuleUtil.loadGiftAnimation(
                                        mContext!!,
                                        yinpaiInfo.getAvatarFrameInfo().gifUrl,
                                        "", mView!!.findViewById(R.id.header_icon_img_txk_yinpai)
                                    )
                                } else {
                                    mView!!.findViewById<SVGAImageView>(R.id.header_icon_img_txk_yinpai)
                                        .stopAnimation(true)
                                    mView!!.findViewById<SVGAImageView>(R.id.header_icon_img_txk_yinpai)
                                        .setVisibility(View.INVISIBLE)
                                }
                                mView!!.findViewById<ImageView>(R.id.juewei_tip_img_yinpai)
                                    .setVisibility(if (yinpaiInfo.getCurrentIcoUrl().isNullOrEmpty()) View.GONE else View.VISIBLE)
                                mView!!.findViewById<ImageView>(R.id.juewei_tip_img_yinpai).setImageURL(
                                    yinpaiInfo.getCurrentIcoUrl()
                                )
                                mView!!.findViewById<TextViewApp>(R.id.yinpai_meili_tip_text).text =
                                    AppUtil.formatPrice(yinpaiInfo.charmValue)
                            }
                            // Same handling again, applied to the third entry and the tongpai view
                            // ids.
                            mView!!.findViewById<FrameLayout>(R.id.tongpai_tip_layout).visibility =
                                if (tongpaiInfo != null) View.VISIBLE else View.GONE
                            if (tongpaiInfo != null) {
                                mView!!.findViewById<FrameLayout>(R.id.tongpai_tip_layout)
                                    .setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(view: View) {
                                            if (AppUtil.isFastClick()) {
                                                return
                                            }
                                            UserInfoActivity.newInstance(mContext!!, tongpaiInfo.getUserId());
                                        }
                                    })
                                mView!!.findViewById<CircleImageView>(R.id.tongpai_tip_img)
                                    .setImageURLRound(
                                        tongpaiInfo.getHeadIcon(), AppUtil.dp2px(
                                            8f
                                        ), true, 0, 0, R.drawable.morentouxiang_update
                                    )
                                mView!!.findViewById<TextViewApp>(R.id.tongpai_tip_text).text =
                                    tongpaiInfo.nickname
                                if (tongpaiInfo.getUseInColorNickName() != null) {
                                    AppUtil.setNichengYanse(
                                        mContext!!,
                                        tongpaiInfo.getUseInColorNickName().getColorValue(),
                                        mView!!.findViewById(R.id.tongpai_tip_text),
                                        R.color.white
                                    )
                                } else {
                                    mView!!.findViewById<TextViewApp>(R.id.tongpai_tip_text).setTextColor(
                                        resources.getColor(R.color.white)
                                    )
                                }
                                if (tongpaiInfo.getAvatarFrameInfo() != null) {
                                    mView!!.findViewById<SVGAImageView>(R.id.header_icon_img_txk_tongpai).setVisibility(
                                        View.VISIBLE
                                    )
                                    ModuleUtil.loadGiftAnimation(
                                        mContext!!,
                                        tongpaiInfo.getAvatarFrameInfo().gifUrl,
                                        "", mView!!.findViewById(R.id.header_icon_img_txk_tongpai)
                                    )
                                } else {
                                    mView!!.findViewById<SVGAImageView>(R.id.header_icon_img_txk_tongpai)
                                        .stopAnimation(true)
                                    mView!!.findViewById<SVGAImageView>(R.id.header_icon_img_txk_tongpai)
                                        .setVisibility(View.INVISIBLE)
                                }
                                mView!!.findViewById<ImageView>(R.id.juewei_tip_img_tongpai)
                                    .setVisibility(if (tongpaiInfo.getCurrentIcoUrl().isNullOrEmpty()) View.GONE else View.VISIBLE)
                                mView!!.findViewById<ImageView>(R.id.juewei_tip_img_tongpai).setImageURL(
                                    tongpaiInfo.getCurrentIcoUrl()
                                )
                                mView!!.findViewById<TextViewApp>(R.id.tongpai_meili_tip_text).text =
                                    AppUtil.formatPrice(tongpaiInfo.charmValue)
                            }
                        }

                        // Receives mData after any top-three removal. On a first page with 3 or
                        // fewer entries, this is an empty list, so initViewData clears mList and
                        // marks the last page.
                        initViewData(
                            isFirst,
                            t.total,
                            mData
                        )
                    }
                }

                // A failed request leaves mList, pageNum and the top slots as they were, and hands
                // the error text to errorInfoCommon.
                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext!!,this@PaihangbangListChatRoomFragment, errorInfo,null)
                }

            })
    }

    /**
     * Increments pageNum whatever the page size, so repeated first loads each start again from
     * pageNum 1 + 1 = 2.
     */
    fun initViewData(
        isFirst: Boolean,
        total: Int,
        data: ArrayList<PersonInfoBean>?,
    ) {
        // Runs before the list update, and also when data is empty.
        pageNum++

        if (isFirst) {
            mList.clear()
        }
        // Captured before addAll, so it is the index at which the new entries begin. Example: 7
        // existing entries plus 5 new ones means items 7 to 11 are inserted.
        val lastStart = mList.size

        // Requires data to be non-null, and requestData only calls this with non-null data.
        mList.addAll(data!!)

        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            // Later pages notify only the inserted range, so rows already bound are not rebound.
            // First pages use notifyDataSetChanged because clear() removed an unknown number of
            // rows.
            mAdapter?.notifyItemRangeInserted(lastStart, data!!.size)
        }

        // The last page is reached when the list is empty, when it holds at least total entries,
        // or when this page added nothing. Example: total = 20 and 20 entries in mList gives true,
        // and so does a page that returns 0 entries.
        setLastPage(mList.isEmpty() || mList.size >= total || data.isEmpty())
    }

    /**
     * Sets up the list's spacing, nested scrolling, row binding, click handling, vertical layout
     * and change animation in one place, then returns the adapter that initView stores in
     * mAdapter.
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        // With clipToPadding off, the 8dp top and bottom padding lets rows scroll through the
        // padded area instead of being clipped at its edge.
        recyclerView.clipToPadding = false
        val padding = AppUtil.dp2px(8f)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setPadding(
            0,
            padding,
            0,
            padding
        )
        val itemSpacing = AppUtil.dp2px(8f)

        // Every row reads its data from list, which is the same instance as mList. Positions
        // therefore index straight into the entries that follow the top three.
        val mAdapter: BaseRecyclerAdapter<PersonInfoBean> =
            object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.chat_room_item_paihangbang_list, list) {
                override fun getViewHolder(itemView: View): RecyclerView.ViewHolder {
                    return MainViewHolder(itemView)
                }

                // The avatar-frame state is reapplied each time a row's view is attached to the
                // window, in addition to the binding done in initView.
                override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
                    if (holder is MainViewHolder) {
                        val mHolder = holder as MainViewHolder?
                        val holderView = mHolder!!.itemView
                        LogUtil.show(
                            "holder.adapterPosition:" + mHolder!!.adapterPosition,
                            "onViewAttachedToWindow"
                        )
                        // adapterPosition can be RecyclerView.NO_POSITION (-1) or out of range
                        // while updates are pending, so the row is changed only when the index is
                        // inside list.
                        val mPosition = mHolder!!.adapterPosition
                        if (mPosition >= 0 && mPosition < list.size) {
                            val mRes = list.get(mPosition)
                            if (mRes!!.getAvatarFrameInfo() != null) {
                                ModuleUtil.loadGiftAnimation(
                                    mContext!!,
                                    mRes!!.getAvatarFrameInfo().gifUrl, "",
                                    holderView!!.findViewById(R.id.header_icon_img_txk_person)
                                )
                                holderView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)
                                    .setVisibility(View.VISIBLE)
                            } else {
                                holderView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)
                                    .stopAnimation(true)
                                holderView!!.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)
                                    .setVisibility(View.INVISIBLE)
                            }
                        }
                    }
                }

                // Binds one row. position indexes list, and the rank label adds 1 + 3 to it:
                // position 0 shows "4", and position 5 shows "9".
                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val mHolder = holder as MainViewHolder?
                        val holderView = mHolder!!.itemView
                        val mRes = list.get(position)

                        // The top three are removed from the list, so ranking continues from 4
                        holderView!!.findViewById<TextViewApp>(R.id.position_text).text =
                            (position + 1 + 3).toString()

                        holderView.findViewById<CircleImageView>(R.id.image_view)
                            .setCircleImageUrl(
                                mRes!!.headIcon,
                                R.drawable.morentouxiang_update
                            )
                        // Uses the same frame rule as the top slots: visible with the animation
                        // loaded when a frame exists, and stopped and INVISIBLE otherwise. Because
                        // rows are recycled, both branches have to be present, or one user's frame
                        // would show on another user's row.
                        if (mRes!!.getAvatarFrameInfo() != null) {
                            ModuleUtil.loadGiftAnimation(
                                mContext!!, mRes!!.getAvatarFrameInfo().gifUrl, "",
                                holderView!!.findViewById(R.id.header_icon_img_txk_person)
                            )
                            holderView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)
                                .setVisibility(View.VISIBLE)
                        } else {
                            holderView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)
                                .stopAnimation(true)
                            holderView!!.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)
                                .setVisibility(View.INVISIBLE)
                        }

                        // The badge URL is loaded even when it is empty, and the view is then
                        // hidden with GONE, in the same way as the top slots.
                        holderView.findViewById<ImageView>(R.id.juewei_tip_img)
                            .setImageURL(mRes!!.currentIcoUrl)
                        holderView.findViewById<ImageView>(R.id.juewei_tip_img)
                            .setVisibility(if (mRes!!.currentIcoUrl.isNullOrEmpty()) View.GONE else View.VISIBLE)

                        // The zaixian_tip_layout container is hidden on every row, and its text is
                        // then set.
                        holderView!!.findViewById<LinearLayout>(R.id.zaixian_tip_layout)
                            .setVisibility(View.GONE)
                        holderView!!.findViewById<TextViewApp>(R.id.zaixian_tip_text).text =
                            "在线"
                        holderView!!.findViewById<TextViewApp>(R.id.title_text).text =
                            mRes!!.nickname
                        if (mRes!!.getUseInColorNickName() != null) {
                            AppUtil.setNichengYanse(
                                mContext!!,
                                mRes!!.getUseInColorNickName().getColorValue(),
                                holderView!!.findViewById(R.id.title_text),
                                R.color.white
                            )
                        } else {
                            holderView!!.findViewById<TextViewApp>(R.id.title_text)
                                .setTextColor(holderView!!.resources.getColor(R.color.white))
                        }

                        holderView!!.findViewById<TextViewApp>(R.id.gongxian_tip_text).text =
                            AppUtil.formatPrice(mRes!!.charmValue)

                    }
                }
            }

        // A tap opens the profile of the entry at the clicked position, with fast repeated taps
        // ignored. Long clicks pass through to the default behaviour.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {
                super.onItemLongClickListener(position, holder)
            }

            // position comes from the adapter and indexes list, the same list that initView binds
            // from.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val mRes = list.get(position)
                UserInfoActivity.newInstance(mContext!!, mRes!!.getUserId());
            }
        })
        // A vertical LinearLayoutManager lays the rows out in one column.
        val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(mContext!!)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        //不要闪烁
        val itemAnimator = recyclerView.itemAnimator
        // itemAnimator can be null if none is set. Setting changeDuration to 0 makes change
        // updates apply at once instead of animating.
        if (itemAnimator != null) {
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }



    /**
     * Calls EventBusUtil.removeAllSticky each time the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    /**
     * Holds the chatRoomInfo of the most recent ChatRoomInfoEvent delivered to eventInfo. It stays
     * null until such an event arrives.
     */
    private var chatRoomInfo: DataInfoBean? = null

    /**
     * Because the subscription is sticky, EventBus also delivers the last posted sticky event of
     * this type when the subscriber registers. MAIN mode makes the handler run on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED")
    fun eventInfo(event: UserInfoDialogFragment.ChatRoomInfoEvent) { // 无论发送事件在此之前还是之后。都能响应
        chatRoomInfo = event.chatRoomInfo
    }

    /**
     * Returns the mView prepared by the base class. If the fragment is already visible at
     * creation, the root layout is initialised here, because setUserVisibleHint may have run
     * before the view existed and returned early.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Together with setUserVisibleHint, this covers both orders in which the view can be
        // created and the fragment made visible.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

}
