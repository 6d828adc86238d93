/*
 * Shows profile details for one user: height, weight, relationship status and friendship purpose,
 * verification badges and a wrap-around row of tags. objectId and entryType come from the
 * arguments; entryType 1 marks the current user's own profile and selects the userInfoMine
 * endpoint instead of userInfo(objectId). requestData feeds the returned PersonInfoBean into
 * initViewData. initViewData fills the texts, rebuilds mListRenzheng for the horizontal
 * RecyclerView and rebuilds mTagList, which initBiaoqianData turns into TagLayout views. Loads are
 * started by initData, retry, refreshData and UpdateUserInfoEvent, and a finished load tells a
 * parent UserInfoFragment to end its refresh.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.TextViewApp
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserInfoZiliaoFragment : BaseFragment() {
    private var objectId: Int = 0

    private var isFirstResume = true

    private var entryType: Int = 0

    override fun getEmptyLayout(): View {
        return getMView().findViewById<FrameLayout>(R.id.root_layout)
    }

    private val mTagList: MutableList<KindInfoBean> = ArrayList()

    private var mAdapterRenzheng: BaseRecyclerAdapter<KindInfoBean>? = null

    private val mListRenzheng: ArrayList<KindInfoBean> = ArrayList()

    private fun isFromMine(): Boolean {
        return entryType == 1
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_user_info_ziliao
    }

    /**
     * Arguments are read before super.onCreate. Bundle.getInt returns 0 for a missing key, so
     * absent arguments give entryType 0 and objectId 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            entryType = it.getInt("entryType")
            objectId = it.getInt("objectId")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        initRootLayout()

        return getMView()
    }

    /**
     * The root layout may also be built here, the first time the page becomes visible after its
     * view exists, if onCreateView did not already build it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(!isInitView()) return
        if (isUserVisible() && !isInitRoot())
            initRootLayout()
    }

    override fun initView(mView: View) {
        //认证列表
        mAdapterRenzheng = initMainRenzhengRecyclerAdapter(mView.findViewById(R.id.recycler_view_renzheng), mListRenzheng)

        // The heading above the verification list depends on whether this is the user's own
        // profile.
        if (isFromMine()) {
            mView.findViewById<TextViewApp>(R.id.renzheng_tip_text).text = "我的认证"
        } else {
            mView.findViewById<TextViewApp>(R.id.renzheng_tip_text).text = "Ta的认证"
        }
    }


    override fun initData() {
        showEmptyLoading()
        requestData()
    }


    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) return
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isInitRoot()) return
    }

    //订阅接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        if (!isInitRoot()) return
        if (objectId != 0 && getUserId(mContext) == objectId) {
            requestData()
        }
    }

    override fun refreshData() {
        if (!isInitRoot()) return
        requestData()
    }

    private fun requestData() {
        // For another user's profile with no positive id, no request is made. A locally built bean
        // fills the views, the parent refresh is ended and the common success handling runs before
        // returning.
        if (!isFromMine() && objectId <= 0) {
            val bean = PersonInfoBean()
            bean.headIcon = "https://5b0988e595225.cdn.sohucs.com/images/20200117/8947fae834454a80bc0e3438889a1dfc.jpeg"
            bean.nickname = "欣颜"
            bean.recodeCode = "123456"
            initViewData(bean)
            if (parentFragment is UserInfoFragment) {
                (parentFragment as UserInfoFragment).finishRefresh()
            }
            BaseRequestUtil.nextInfoCommon(mContext, this, null)
            return
        }

        val api = if (isFromMine()) {
            BaseRequestUtil.getHttpApi().userInfoMine()
        } else {
            BaseRequestUtil.getHttpApi().userInfo(objectId)
        }

        BaseRequestUtil.requestApiEntity(api, mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            // Common success handling and the parent's finishRefresh run before the views are
            // filled. A response with null data leaves the current views unchanged.
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UserInfoZiliaoFragment, null)
                if (parentFragment is UserInfoFragment) {
                    (parentFragment as UserInfoFragment).finishRefresh()
                }

                t.data?.let {
                    initViewData(it)
                }
            }

            // Failures go to the shared error handler with the fragment and message.
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UserInfoZiliaoFragment, errorInfo, null)

            }
        })
    }

    override fun onStart() {
        super.onStart()
    }

    private fun initViewData(info: PersonInfoBean) {
        getMView().apply {
            // When opened with objectId 0, the id from the response is kept, so a later
            // UpdateUserInfoEvent can match getUserId.
            if (objectId == 0) objectId = info.userId

            // Null or empty values show "--". Otherwise the unit is appended, so a height of "170"
            // becomes "身高：170cm".
            findViewById<TextViewApp>(R.id.shengao_tip_text).text = "身高：" + if (info.height.isNullOrEmpty()) "--" else info.height + "cm"
            findViewById<TextViewApp>(R.id.tizhong_tip_text).text = "体重：" + if (info.weight.isNullOrEmpty()) "--" else info.weight + "kg"
            findViewById<TextViewApp>(R.id.ganqingzhuangtai_tip_text).text = "感情状态：" + if (info.gqzt.isNullOrEmpty()) "--" else info.gqzt
            findViewById<TextViewApp>(R.id.jiaoyou_mudi_text).text = "交友目的：" + if (info.jymd.isNullOrEmpty()) "--" else info.jymd

            //认证状态
            mListRenzheng.clear()
            var nameList = arrayOf("手机认证", "实名认证")
            var pictureList = arrayOf(R.drawable.renzheng_sj, R.drawable.renzheng_shiming)
            // A nonzero flag counts as verified. For example, isPhoneAuth 1 and isRealNameAuth 0
            // leave one item in mListRenzheng.
            var isRenzhengList = arrayOf(info.isPhoneAuth != 0, info.isRealNameAuth != 0)
            // nameList, pictureList and isRenzhengList are read at the same index, so they must
            // stay the same length and order. Only verified entries are added.
            for (i in 0 until nameList.size) {
                var infoTemp = KindInfoBean()
                infoTemp.name = nameList[i]
                infoTemp.imgResources = pictureList[i]
                infoTemp.isSelectBase = isRenzhengList[i]
                if (infoTemp.isSelectBase) {
                    mListRenzheng.add(infoTemp)
                }
            }

            mAdapterRenzheng?.notifyDataSetChanged()


            //标签
            var labelList: MutableList<String> = ArrayList()
            // Labels are split on commas. "a,b" becomes two tags with ids 1 and 2, while a null or
            // empty label gives no tags.
            if (!info.label.isNullOrEmpty()) info.label.split(",").run { labelList.addAll(this) }
            mTagList.clear()
            for (i in 0 until labelList.size) {
                val bean = KindInfoBean()
                bean.id = i + 1
                bean.name = labelList[i]
                mTagList.add(bean)
            }
            initBiaoqianData()
        }
    }


    // 标签数据
    private fun initBiaoqianData() {
        // Old tag views are removed first, so repeated loads do not stack duplicates.
        getMView().findViewById<AutoLineLayout>(R.id.auto_layout_biaoqian).removeAllViews()
        for (i in 0 until mTagList.size) {
            var bean = mTagList[i]
            // Each tag is built as a TagLayout with its delete area hidden.
            var tagView = TagLayout(mContext).apply {
                isClickable = true
                findViewById<TextViewApp>(R.id.text_item).text = bean.name
                findViewById<FrameLayout>(R.id.delete_tip_text).visibility = View.GONE

            }
            getMView().findViewById<AutoLineLayout>(R.id.auto_layout_biaoqian).addView(tagView)
        }
        // The tag container is hidden when no tag views were added.
        getMView().findViewById<AutoLineLayout>(R.id.auto_layout_biaoqian).visibility = if (getMView().findViewById<AutoLineLayout>(R.id.auto_layout_biaoqian).childCount <= 0) View.GONE else View.VISIBLE

    }


    /**
     * 认证图片
     */
    private fun initMainRenzhengRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        // The 10dp side padding combined with clipToPadding false lets items scroll through the
        // padding area.
        recyclerView.clipToPadding = false
        recyclerView.isNestedScrollingEnabled = false
        var dp10 = AppUtil.dp2px(10f)
        recyclerView.setPadding(dp10, 0, dp10, 0)
        val adapter: BaseRecyclerAdapter<KindInfoBean> = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.mine_item_user_renzheng_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Items are read from the list passed in, which is mListRenzheng. Clearing and adding
            // to it in initViewData, then calling notifyDataSetChanged, updates what is shown.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val data = list[position]

                    holder.itemView.findViewById<ImageView>(R.id.header_icon_img_renzheng).setImageResource(data.imgResources)
                    // The selected state follows isSelectBase, which is always true here because
                    // only verified entries are added.
                    holder.itemView.findViewById<ImageView>(R.id.header_icon_img_renzheng).isSelected = data.isSelectBase
                    holder.itemView.findViewById<TextViewApp>(R.id.name_text_renzheng).text = data.name
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }
        })

        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = manager

        // A change duration of 0 makes notifyDataSetChanged redraw items without a change
        // animation.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.adapter = adapter
        return adapter
    }

    companion object {

        /**
         * The argument keys must match those read in onCreate.
         */
        fun newInstance(objectId: Int, entryType: Int) =
                UserInfoZiliaoFragment().apply {
                    arguments = Bundle().apply {
                        putInt("objectId", objectId)
                        putInt("entryType", entryType)
                    }
                }
    }
}
