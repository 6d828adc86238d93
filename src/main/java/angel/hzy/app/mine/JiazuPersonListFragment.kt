/*
 * A paged, pull-to-refresh list of people fetched for one objectId, where each row shows an
 * avatar, an optional animated avatar frame, a rank icon, a nickname colour and age/sex.
 * newInstance stores entryType and objectId in the arguments, and onCreate reads them back. The
 * root layout is built in onCreateView when the page is visible, or later in setUserVisibleHint
 * when it becomes visible. initView wires the refresh and load-more gestures to requestData, which
 * calls jiazuPersonList and hands each successful page to initViewData. initViewData replaces or
 * extends mList, notifies the adapter and updates pageNum, isLastPage and load-more. pageNum,
 * keyWord and isLastPage are state inherited from BaseFragment.
 */
package angel.hzy.app.mine

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.util.ModuleUtil
import angel.hzy.app.util.isNoLoginToLogin

import com.opensource.svgaplayer.SVGAImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.GiftListInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

class JiazuPersonListFragment : BaseFragment() {

    /**
     * Read from the "entryType" argument in onCreate; it stays 0, equal to
     * ENTRY_TYPE_JIAZU_PERSON_LIST, when no arguments exist.
     */
    private var entryType = 0
    /**
     * The adapter holds this same list, so rows change by mutating it and then notifying the
     * adapter. It is cleared on a first-page load and appended to otherwise.
     */
    private val mList: ArrayList<PersonInfoBean> = ArrayList()
    private var mAdapter:BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * Sent as the first argument of jiazuPersonList, and 0 if the fragment was built without
     * arguments.
     */
    private var objectId = 0
    /**
     * Set to false on the first onResume that finds the root layout initialised.
     */
    private var isFirstResume = true


    companion object {
        /**
         * 进入的方式
         */
        const val ENTRY_TYPE_JIAZU_PERSON_LIST = 0 //0为家族人物

        /**
         * The two values go into the arguments bundle under the keys onCreate reads. Android
         * restores fragment arguments when it recreates the fragment.
         */
        fun newInstance(entryType: Int, objectId: Int): JiazuPersonListFragment {
            val fragment =
                JiazuPersonListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        // Uses mView!!, so the fragment's view must already exist when this is called.
        return mView!!.findViewById<SmartRefreshLayout>(R.id.srl)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With null arguments the block is skipped and both fields keep their default of 0.
        arguments?.run {
            entryType = getInt("entryType")
            objectId = getInt("objectId")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Nothing happens before the root layout is built, since the refresh view would not be set
        // up yet.
        if (!isInitRoot()) return
        // Only when pull-to-refresh is enabled does this scroll to the top and start a refresh,
        // which fires the OnRefreshListener and so requestData(true).
        if (mView!!.findViewById<SmartRefreshLayout>(R.id.srl)!!.isEnableRefresh) {
            mView!!.findViewById<RecyclerView>(R.id.recycler_view)!!.smoothScrollToPosition(0)
            // The max drag rate is 1.0 only while autoRefresh(0) starts a refresh with no delay.
            // It is then set back to 2.5 for manual pulls.
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl)!!.setHeaderMaxDragRate(1.0f)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl)!!.autoRefresh(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl)!!.setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Skipped until the base view exists; after that, the first time the page becomes visible
        // builds the root layout lazily.
        if (!isInitView()) return
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // An invisible page defers building the root until setUserVisibleHint reports it visible.
        if (isUserVisible()) {
            initRootLayout()
        }

        return mView
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view),true)
        // The adapter is bound to mList by reference, which initViewData relies on.
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl)!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-down reloads from page 1 and replaces the list.
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl)!!.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Load-more appends the next page to the existing rows.
                requestData(false)
            }

        })
    }

    override fun initData() {
        // Shows the full-page loading placeholder before the first page request.
        showEmptyLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
        if (isFirstResume) {
            isFirstResume = false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    //重新加载数据
    override fun retry() {
        // Reloads only when isNoLoginToLogin returns true; otherwise nothing is requested.
        if (mContext.isNoLoginToLogin()) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) return
        // An empty list shows the full-page loading view. A non-empty list keeps its rows and
        // shows a loading dialog only if the page is visible.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    /**
     * 请求接口
     */
    fun requestData(isFirst: Boolean = true) {
        // Resets paging for a first-page load. initViewData then increments pageNum after each
        // successful page, so a first request goes 1 → 2.
        if (isFirst) pageNum = 1
        // An empty keyWord is sent as null instead of an empty string.
        BaseRequestUtil.requestApiList(BaseRequestUtil.httpApi.jiazuPersonList(objectId, if(keyWord.isNotEmpty()) keyWord else null), mContext, this@JiazuPersonListFragment,
                object : HttpObserver<ArrayList<PersonInfoBean>?>(mContext) {
                    override fun next(t: BaseResponse<ArrayList<PersonInfoBean>?>) {
                        //通用处理
                        BaseRequestUtil.nextInfoCommon(
                            mContext,
                            this@JiazuPersonListFragment,
                            this@JiazuPersonListFragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
                        )
                        //对于的数据处理

                        t.data?.run {
                            // Runs after nextInfoCommon. If the response has null data, the list,
                            // pageNum and load-more state stay as they were.
                            initViewData(isFirst, t.total, this)
                        }
                    }

                    // On failure only the shared error handling runs, with the same refresh view,
                    // and the list is left untouched.
                    override fun error(errorInfo: String) {
                        //通用处理
                        BaseRequestUtil.errorInfoCommon(
                            mContext,
                            this@JiazuPersonListFragment,
                            errorInfo,
                            this@JiazuPersonListFragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
                        )
                    }
                }
        )
    }

    fun initViewData(isFirst: Boolean, total: Int, data: ArrayList<PersonInfoBean>) {
        // Increments pageNum on every successful page, including an empty one.
        pageNum++
        if (isFirst) {
            mList.clear()
        }
        // Taken after any clear, so the insert range starts at the first new row. With 20 rows and
        // 10 new, this calls notifyItemRangeInserted(20, 10).
        val oldSize = mList.size
        mList!!.addAll(data)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(oldSize, data.size)
        }

        // An empty list after the update switches to the no-data view.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        // Marks the last page when the list is empty, has reached total, or the page returned
        // nothing. With total 25, pages of 20 then 5 give size 25 ≥ 25, so load-more is disabled.
        isLastPage = (mList.isEmpty() || mList.size >= total || data.isEmpty())
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl)!!.setEnableLoadmore(!isLastPage)
    }


    /**
     * 初始化recycler
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        // Lets rows draw into the RecyclerView's padding area.
        recyclerView.clipToPadding = false
        AppUtil.dp2px(8f)
        val adapterTemp = object : BaseRecyclerAdapter<PersonInfoBean>(
            R.layout.mine_item_jiazu_person_list,
            list!!
        ) {
            override fun getViewHolder(v: View): RecyclerView.ViewHolder? {
                return MainViewHolder(v)
            }

            // Re-applies the avatar frame whenever a row is attached to the window again, for
            // example after scrolling back, so its animation matches the row's person.
            override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
                if(holder is MainViewHolder) {
                    val holder = holder
                    val itemView = holder!!.itemView
                    val indexItem = holder.adapterPosition
                    LogUtil.show("holder.adapterPosition:$indexItem", "onViewAttachedToWindow")
                    // adapterPosition can be RecyclerView.NO_POSITION (-1) or out of range after a
                    // list change, so only valid indices are used.
                    if (indexItem in 0 until list.size) {
                        val item: PersonInfoBean = list[indexItem]
                        if (item.avatarFrameInfo != null) {
                            val avatarFrameInfoBean: GiftListInfoBean.GiftListBean = item.avatarFrameInfo!!
                            //头像框
                            ModuleUtil.loadGiftAnimation(
                                    this@JiazuPersonListFragment.mContext as Activity, avatarFrameInfoBean!!.gifUrl, "",
                                    itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)
                            )
                            itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)!!.visibility =
                                    View.VISIBLE
                        } else {
                            // Rows without a frame stop and clear any animation left from a
                            // recycled row. INVISIBLE keeps the frame's space in the layout.
                            itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)
                                    ?.stopAnimation(true)
                            itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)!!.visibility =
                                    View.INVISIBLE
                        }
                    }
                }

            }
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if(holder is MainViewHolder) {
                    val holder = holder
                    val itemView = holder!!.itemView
                    // Indexes list directly, so position must be within the bound list.
                    val item: PersonInfoBean = list[position]
                    itemView.findViewById<TextViewApp>(R.id.type_text_chengyuan)!!.visibility =
                            View.GONE
                    itemView.findViewById<CircleImageView>(R.id.image_view)!!.setCircleImageUrl(
                            item.headIcon,
                            R.drawable.morentouxiang_update
                    )

                    // Same frame logic as onViewAttachedToWindow, applied when the row is first
                    // bound.
                    if (item.avatarFrameInfo != null) {
                        val avatarFrameInfoBean: GiftListInfoBean.GiftListBean = item.avatarFrameInfo!!
                        //头像框
                        ModuleUtil.loadGiftAnimation(
                                this@JiazuPersonListFragment.mContext as Activity, avatarFrameInfoBean!!.gifUrl, "",
                                itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)
                        )
                        itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)!!.visibility =
                            View.VISIBLE
                    } else {
                        itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)
                                ?.stopAnimation(true)
                        itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)!!.visibility =
                            View.INVISIBLE
                    }
                    itemView.findViewById<ImageView>(R.id.juewei_tip_img)?.setImageURL(item!!.currentIcoUrl)
                    // The rank icon and its spacer view are both shown only when currentIcoUrl is
                    // non-null and non-empty, and hidden otherwise.
                    itemView.findViewById<ImageView>(R.id.juewei_tip_img)?.visibility= if(item!!.currentIcoUrl!=null&&!item!!.currentIcoUrl.isEmpty()){
                        View.VISIBLE
                    }else{
                        View.GONE
                    }
                    itemView.findViewById<View>(R.id.view_temp_juewei)?.visibility= if(item!!.currentIcoUrl!=null&&!item!!.currentIcoUrl.isEmpty()){
                        View.VISIBLE
                    }else{
                        View.GONE
                    }
                    itemView.findViewById<TextViewApp>(R.id.name_text)!!.text = item.nickname
                    // A colour entry goes to AppUtil.setNichengYanse with gray_3 as its colour
                    // argument. Otherwise the text is reset to gray_3, so a recycled row keeps no
                    // earlier colour.
                    if (item.useInColorNickName != null) {
                        val textColorBean: GiftListInfoBean.GiftListBean = item.useInColorNickName!!
                        AppUtil.setNichengYanse(this@JiazuPersonListFragment.mContext!!, textColorBean!!.colorValue, itemView.findViewById<TextViewApp>(R.id.name_text),R.color.gray_3)
                    } else {
                        itemView.findViewById<TextViewApp>(R.id.name_text)!!.setTextColor(itemView.resources.getColor(R.color.gray_3))
                    }
                    itemView.findViewById<TextViewApp>(R.id.sex_age_text)!!.text = item.age.toString()
                    // The selected state is true only for sex values 1 and 3.
                    itemView.findViewById<TextViewApp>(R.id.sex_age_text)!!.isSelected = item.sex == 1 || item.sex == 3
                    itemView.findViewById<TextViewApp>(R.id.dengji_tip_text)!!.text =  "三足鼎立"
                    itemView.findViewById<TextViewApp>(R.id.dengji_tip_text)!!.visibility =
                        View.GONE
                    itemView.findViewById<TextViewApp>(R.id.shifu_dengji_text)!!.text =  "1000000"
                }
            }
        }


        //点击事件
        adapterTemp!!.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Rapid repeated taps are ignored.
                if (AppUtil.isFastClick()) return
                // Opens the user profile for the tapped row's userId.
                val item: PersonInfoBean = list!![position!!]
                //跳转个人主页
                UserInfoActivity.newInstance(mContext!!, item!!.userId)
            }
        }


        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        val animator: RecyclerView.ItemAnimator? = recyclerView.getItemAnimator()
        if (animator != null) {
            // Item change animations run with zero duration; with no animator this is skipped.
            animator.changeDuration = 0
        }
        recyclerView.layoutManager = manager
        // The adapter is attached after the layout manager is set, and it is also returned so the
        // caller can keep it as mAdapter.
        recyclerView.adapter = adapterTemp
        return adapterTemp
    }




}
